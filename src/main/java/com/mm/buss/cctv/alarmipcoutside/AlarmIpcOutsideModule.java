/*
 * Singleton front for the external alarm input (ExAlarm) settings of one device channel. Both
 * fetch and set start a new task that has this module as its listener, and each task's result goes
 * to the single callback last given to setCallBack. Every caller shares that callback, so a new
 * registration also redirects the results of tasks still running. While it is null, results are
 * dropped.
 */
package com.mm.buss.cctv.alarmipcoutside;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class AlarmIpcOutsideModule implements GetAlarmIpcOutsideTask.OnGetAlarmIpcOutsideResultListener,
		SetAlarmIpcOutsideTask.OnSetAlarmIpcOutsideResultListener {
	public interface AlarmIpcOutsideCallBack {
		void onGetResult(int result, LoginHandle handle, Integer inputState,
						 Integer outputState, CFG_EXALARMINPUT_INFO alarmInfo);

		void onSetResult(int result);
	}

	/**
	 * It is read when a result arrives, not when the task starts, so register it before calling
	 * fetch or set.
	 */
	private AlarmIpcOutsideCallBack callBack = null;

	private static class Holder {
		private static final AlarmIpcOutsideModule instance = new AlarmIpcOutsideModule();
	}

	private AlarmIpcOutsideModule() {
	}

	public static AlarmIpcOutsideModule getInstance() {
		return Holder.instance;
	}

	@Override
	public void onSetResult(int result) {
		if (null != callBack) {
			callBack.onSetResult(result);
		}
	}

	@Override
	public void onGetResult(int result, LoginHandle handle, Integer inputState,
			Integer outputState, CFG_EXALARMINPUT_INFO alarmInfo) {
		if (null != callBack) {
			callBack.onGetResult(result, handle, inputState, outputState, alarmInfo);
		}
	}

	public void fetchAlarmIpcOutside(Device device, int channelId) {
		new GetAlarmIpcOutsideTask(device, channelId, this).execute();
	}

	public void setAlarmIpcOutside(Device device, int channelId,
			CFG_EXALARMINPUT_INFO alarmInfo) {
		new SetAlarmIpcOutsideTask(device, channelId, alarmInfo, this).execute();
	}

	public void setCallBack(AlarmIpcOutsideCallBack callBack) {
		this.callBack = callBack;
	}

}
