/*
 * Background task that runs the encode capability query for one channel and passes the outcome to
 * a listener.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

public class GetEncodeCapsTask extends BaseTask {
	private int channel;
	private CFG_ENCODE_INFO encodeInfo;
	private EncodeCapabilities capabilities;
	private VideoStandar videoStandar;
	
	/**
	 * Each task gets new capabilities and video standard holders. encodeInfo, however, is the
	 * caller's own object, and the query changes it in place.
	 */
	public GetEncodeCapsTask(Device mLoginDevice, int channel,CFG_ENCODE_INFO encodeInfo, OnGetEncodeCapsResultListener listener) {
		this.channel = channel;
		this.mLoginDevice = mLoginDevice;
		this.encodeInfo = encodeInfo;
		this.capabilities = new EncodeCapabilities();
		this.videoStandar = new VideoStandar();
		this.listener = listener;
	}

	private OnGetEncodeCapsResultListener listener;
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		return EncodeConfigServer.getInstance().getEncodeCapabilities(handle.handle, channel, videoStandar, encodeInfo, capabilities);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(null != listener){
			// The listener gets the result code and the same encodeInfo, possibly changed by the
			// query, together with the filled holders.
			listener.onEncodeCapsResult(result, channel,encodeInfo, capabilities, videoStandar);
		}
	}
	
	public interface OnGetEncodeCapsResultListener {
		void onEncodeCapsResult(int error,int channel,CFG_ENCODE_INFO encodeInfo,EncodeCapabilities capabilities,VideoStandar videoStandar); 
	}

}
