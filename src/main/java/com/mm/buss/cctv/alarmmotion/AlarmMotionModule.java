/*
 * Singleton that passes alarm input (Alarm command) fetch and set requests to
 * GetAlarmMotionInfoTask and SetAlarmMotionInfoTask, registering itself as their listener and
 * forwarding each result to the single callback from setCallBack. A result is forwarded only if a
 * callback is set when it arrives, and a later setCallBack call replaces the earlier one for all
 * pending tasks.
 */
package com.mm.buss.cctv.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class AlarmMotionModule implements GetAlarmMotionInfoTask.OnGetAlarmInfoResultListener,
		SetAlarmMotionInfoTask.OnSetAlarmInfoResultListener {
	public interface AlarmMotionCallBack {
		void onGetResult(int result, LoginHandle handle, Integer inputState,
						 Integer outputState, CFG_ALARMIN_INFO alarmInfo);

		void onSetResult(int result);
	}
	private AlarmMotionCallBack callBack = null;
	private static AlarmMotionModule instance;
	/**
	 * synchronized makes the null check and the creation atomic, so concurrent first calls still
	 * produce one instance.
	 */
	public static synchronized AlarmMotionModule getInstance() {
		if (instance == null) {
			instance = new AlarmMotionModule();
		}
		return instance;
	}

	@Override
	public void onSetResult(int result) {
		if (null != callBack) {
			callBack.onSetResult(result);
		}
	}

	@Override
	public void onGetResult(int result, LoginHandle handle, Integer inputState,
			Integer outputState, CFG_ALARMIN_INFO alarmInfo) {
		if (null != callBack) {
			callBack.onGetResult(result, handle, inputState, outputState, alarmInfo);
		}
	}

	public void fetchAlarmMotion(Device device, int channelId) {
		new GetAlarmMotionInfoTask(device, channelId, this).execute();
	}

	public void setAlarmMotion(Device device, int channelId, CFG_ALARMIN_INFO alarmInfo) {
		new SetAlarmMotionInfoTask(device, channelId, alarmInfo, this).execute();
	}

	public void setCallBack(AlarmMotionCallBack callBack) {
		this.callBack = callBack;
	}

}
