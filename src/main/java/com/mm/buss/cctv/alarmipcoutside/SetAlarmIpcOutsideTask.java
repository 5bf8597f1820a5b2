/*
 * Writes a caller-built ExAlarm configuration for one channel, using the login handle that
 * BaseTask passes to doTask, then reports 0 or the config call's error code to the listener in
 * onPostExecute.
 */
package com.mm.buss.cctv.alarmipcoutside;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetAlarmIpcOutsideTask extends BaseTask {
	public interface OnSetAlarmIpcOutsideResultListener {
		void onSetResult(int result);
	}
	private CFG_EXALARMINPUT_INFO alarmInfo;
	private int channelId;
	private OnSetAlarmIpcOutsideResultListener listener;

	public SetAlarmIpcOutsideTask(Device mLoginDevice, int channelId,
			CFG_EXALARMINPUT_INFO alarmInfo,
			OnSetAlarmIpcOutsideResultListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.channelId = channelId;
		this.listener = listener;
		// Only the reference is kept, and it becomes the command object when doTask runs, so
		// changes the caller makes before then are included in what is sent.
		this.alarmInfo = alarmInfo;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_SetNewDevConfig inData = new IN_SetNewDevConfig();
		inData.nCommand = "ExAlarm";
		inData.nChannelID = channelId;
		inData.nCommandObject = alarmInfo;
		OUT_SetNewDevConfig outParam = new OUT_SetNewDevConfig();

		boolean ret = CommonConfigServer.instance().setNewDevConfig(
				loginHandle.handle, inData, outParam);
		// The failure code comes from outParam, not from INetSDK.GetLastError as in the get task.
		if (!ret) {
			return outParam.nErrorCode;
		}

		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (null != listener) {
			listener.onSetResult(result);
		}
	}
}
