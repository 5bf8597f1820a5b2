/*
 * Loads only the Alarm configuration of a channel, without the IO state queries of
 * GetAlarmMotionInfoTask, and passes the result code and the filled object to the listener.
 */
package com.mm.buss.cctv.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetAlarmInfoTask extends BaseTask {
	public interface OnGetAlarmInfoListener {
		void onGetResult(int result,
						 CFG_ALARMIN_INFO alarmInfo);
	}

	private CFG_ALARMIN_INFO alarmInfo;
	private int channelId;
	private OnGetAlarmInfoListener listener;

	public GetAlarmInfoTask(Device mLoginDevice, int channelId,
							OnGetAlarmInfoListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
		this.channelId = channelId;
		// Created here so the server call can fill it and onPostExecute can pass the same object
		// on, even when loading failed.
		alarmInfo = new CFG_ALARMIN_INFO();
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		return AlarmMotionServer.getInstance().loadAlarmConfig(alarmInfo, mLoginDevice, channelId);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (null != listener) {
			listener.onGetResult(result,
					alarmInfo);
		}
	}

}
