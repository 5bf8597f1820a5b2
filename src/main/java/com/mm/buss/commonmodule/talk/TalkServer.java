/*
 * Singleton that owns the one current AudioTalker and the login handle it uses, so startTalk and
 * stopTalk act on the same shared state. startTalk builds a device talk target, creates a talker,
 * applies the stored enhancement mode, then starts talking and audio sampling. stopTalk clears the
 * handle, stops the talker and releases the device login.
 */
package com.mm.buss.commonmodule.talk;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.target.DeviceTalkTarget;

import java.util.ArrayList;
import java.util.List;

public class TalkServer {
	
	private LoginHandle loginHandle;
	
	private AudioTalker audioTalker;
	
	private List<AudioFormat> formats = new ArrayList<AudioFormat>();

	private static TalkServer instance = new TalkServer();
	
	public static TalkServer getInstance(){
		return instance;
	}
	
	
	/**
	 * Twelve fixed formats: type codes 2, 4 and 1 at bitrates 16000, 8000, 8192 and 48000, all
	 * with 16-bit depth.
	 */
	private TalkServer(){
		formats.add(new AudioFormat(2, 16000, 16));
		formats.add(new AudioFormat(2, 8000, 16));
		formats.add(new AudioFormat(4, 16000, 16));
		formats.add(new AudioFormat(4, 8000, 16));
		formats.add(new AudioFormat(1, 16000, 16));
		formats.add(new AudioFormat(1, 8000, 16));
		formats.add(new AudioFormat(2, 8192, 16));
		formats.add(new AudioFormat(4, 8192, 16));
		formats.add(new AudioFormat(1, 8192, 16));
		formats.add(new AudioFormat(2, 48000, 16));
		formats.add(new AudioFormat(4, 48000, 16));
		formats.add(new AudioFormat(1, 48000, 16));
	
	}
	
	/**
	 * 开启语音对讲
	 */
	public  boolean  startTalk(TalkInParam talkParam, TalkOutParam talkOutParam) {
		DeviceTalkTarget talkTarget = new DeviceTalkTarget();
		
		// Kept for stopTalk; a null handle leaves the target without one.
		this.loginHandle = talkParam.mLoginHandle;
		if(null != this.loginHandle){
			talkTarget.setLoginHandle(this.loginHandle.handle);
		}
		
		talkTarget.setAutoDecideParam(true);
		talkTarget.setPackType(0);
		
		if (talkParam.mTalkWithChannel) {
			// talkParam.mTargetID must parse as an int, or NumberFormatException is thrown before any
			// talker is created.
			LogHelper.d("blue", "转发对讲：" + Integer.parseInt(talkParam.mTargetID), null);
			talkTarget.setTalkWithChannel(true);
			talkTarget.setTalkChannel(Integer.parseInt(talkParam.mTargetID));
		}
		else {
			talkTarget.setTalkWithChannel(false);
		}
		// Each call replaces the audioTalker reference with a new talker.
		audioTalker = new AudioTalker(talkTarget);
		String message = "statrt call starTtalk:";
		LogHelper.d("TalkManager", message, null);
		SharedPreferences sp = ProviderManager.getAppProvider().getAppContext().getSharedPreferences(
                "dss_config", Context.MODE_PRIVATE);
        // The stored denoise value is one higher than the mode passed on: the default 0x00000005
        // gives setSEnhanceMode(4), and a stored 1 gives 0.
        int composite = sp.getInt("denoise", 0x00000005);
        composite -= 1;
        String yearStr = "" + composite;
        audioTalker.setSEnhanceMode(composite);
        int nRet = audioTalker.startTalk();
		//开始推送音频数据
		audioTalker.startSampleAudio();
		message = "end startTalk:";
		LogHelper.d("TalkManager", message, null);
        // 0 from startTalk means failure. talkOutParam.mErrorCode is then 5, and 0 on success.
        if (nRet == 0){
        	//语音对讲开启失败，立即关闭音频采样
			audioTalker.stopSampleAudio();
			talkOutParam.mErrorCode = 5;
            return false;
        }
        
        talkOutParam.mErrorCode = 0;
        return true;
	}
	
	/**
	 * 停止语音对讲
	 */
	public boolean stopTalk(){
		// Acts only when a talk was started with a non-zero handle; otherwise it returns true.
		// Zeroing the handle on the shared LoginHandle first makes a repeated call skip this
		// block.
		if(null != audioTalker && null != loginHandle && loginHandle.handle != 0){
			loginHandle.handle = 0;
			int nRet = audioTalker.stopTalk();
			// The device login is released before nRet is checked, so a false return still leaves
			// the login released.
			LoginManager.instance().release(this.loginHandle.deviceId);
			if (nRet == 0){
				return false;
			}
		}
		return true;
	}
}
