/*
 * Process-wide front for encode settings: each public request starts one background task with this
 * object as its listener. Each task result is forwarded to the EncodeCallback that was last set,
 * or dropped if none is set. The module keeps no record of requests, so overlapping requests all
 * report through the same callback, and the channel in each result is not passed on.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.util.ArrayList;

public class EncodeConfigModule implements GetEncodeInfoTask.OnGetEncodeInfoResultListener,
	GetEncodeCapsTask.OnGetEncodeCapsResultListener, SetEncodeInfoWithNameTask.OnSetEncodeInfoEXResultListener, SetEncodeInfoTask.OnSetEncodeInfoResultListener,GetEncodeInfoEXTask.OnGetEncodeInfoEXResultListener{

	private static EncodeConfigModule instance;
	private EncodeCallback callback;
	
	public static EncodeConfigModule getInstance(){
		if(instance == null){
			instance = new EncodeConfigModule();
		}
		return instance;
	}
	/**
	 * A plain set result is reported through onEncodeInfo, while a set that also carries a channel
	 * name goes to onSetEncodeInfo below.
	 */
	@Override
	public void onSetEncodeInfoResult(int result) {
		if(callback != null){
			callback.onEncodeInfo(result);
		}
	}

	
	@Override
	public void onSetEncodeInfoWithNameResult(int result) {
		if(callback != null){
			callback.onSetEncodeInfo(result);
		}
	}	
	
	/**
	 * Reading the encode config reports through onEncodeCapsResult, the same callback method the
	 * capability query uses, so the receiver cannot tell the two apart by method.
	 */
	@Override
	public void onGetEncodeInfoResult(int result, int channel,
			CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities,VideoStandar videoStandar) {
		if(callback != null){
			callback.onEncodeCapsResult(result, encodeInfo, capabilities, videoStandar);
		}
	}
	
	@Override
	public void onEncodeCapsResult(int result, int channel,
			CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities,VideoStandar videoStandar) {
		if(callback != null){
			callback.onEncodeCapsResult(result, encodeInfo, capabilities,videoStandar);
		}
	}
	/**
	 * encodeInfo goes to the task and is changed in place by the capability query, for example a
	 * frame rate lowered to the device maximum.
	 */
	public void getEncodeCaps(Device mLoginDevice, int channel,  CFG_ENCODE_INFO encodeInfo){
		new GetEncodeCapsTask(mLoginDevice, channel, encodeInfo, this).execute();
	}
	
	public void getEncodeInfo(Device mLoginDevice, int channel){
		new GetEncodeInfoTask(mLoginDevice, channel,  this).execute();
	}
	
	public void getEncodeInfoEx(Device mLoginDevice, int channel){
		new GetEncodeInfoEXTask(mLoginDevice, channel,  this).execute();
	}
	
	public void setEncodeInfo(Device mLoginDevice, int channel, CFG_ENCODE_INFO encodeInfo){
		new SetEncodeInfoTask(mLoginDevice, channel, encodeInfo,this).execute();
	}
	
	public void setEncodeInfoWithName(Device mLoginDevice, int channel, CFG_ENCODE_INFO encodeInfo,String ChannelName){
		new SetEncodeInfoWithNameTask(mLoginDevice, channel,ChannelName,encodeInfo,this).execute();
	}
	public void setEncodeCallback(EncodeCallback callback){
		this.callback = callback;
	}
	
	
	public interface EncodeCallback{
		public void onEncodeInfo(int error);
		public void onEncodeCapsResult(int error,CFG_ENCODE_INFO encodeInfo,EncodeCapabilities capabilities,VideoStandar videoStandar);   
		public void onSetEncodeInfo(int error);	
		public void onEncodeInfoEx(int error,CFG_ENCODE_INFO encodeInfo,EncodeCapabilities capabilities,VideoStandar videoStandar,ArrayList<String> channelNames);
	}
	/**
	 * Only this result carries the list of channel names.
	 */
	@Override
	public void onGetEncodeInfoEXResult(int result, int channel, CFG_ENCODE_INFO encodeInfo,
			EncodeCapabilities capabilities, VideoStandar videoStandar,
			ArrayList<String> channelNames) {
		if(callback != null){
			callback.onEncodeInfoEx(result, encodeInfo, capabilities, videoStandar,channelNames);
		}
	}

}
