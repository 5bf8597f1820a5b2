/*
 * Gathers a channel's IO states and its ExAlarm configuration. doTask queries the input state,
 * then the output state, then loads the config through AlarmIpcOutsideServer; onPostExecute passes
 * the result code and every gathered object to the listener. A failed input query returns the
 * SDK's last error and skips both later steps, so the config object stays as the constructor made
 * it.
 */
package com.mm.buss.cctv.alarmipcoutside;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class GetAlarmIpcOutsideTask extends BaseTask {
	public interface OnGetAlarmIpcOutsideResultListener {
		void onGetResult(int result, LoginHandle handle, Integer inputState,
				Integer outputState, CFG_EXALARMINPUT_INFO alarmInfo);
	}

	private CFG_EXALARMINPUT_INFO alarmInfo;
	private int channelId;
	private OnGetAlarmIpcOutsideResultListener listener;
	private Integer inputState;
	private Integer outputState;
	private LoginHandle loginHandle;

	public GetAlarmIpcOutsideTask(Device mLoginDevice, int channelId,
			OnGetAlarmIpcOutsideResultListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.channelId = channelId;
		this.listener = listener;
		alarmInfo = new CFG_EXALARMINPUT_INFO();
		// new Integer instead of Integer.valueOf gives this task its own object rather than the
		// shared cached one for 0, and the class annotation silences the lint warning about it.
		inputState = new Integer(0);
		outputState = new Integer(0);
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		this.loginHandle = loginHandle;
		boolean ret = INetSDK.QueryIOControlState(loginHandle.handle, 1, null,
				inputState, 5000);
		if (!ret) {
			return INetSDK.GetLastError();
		}
		// A failed output state query is ignored
		INetSDK.QueryIOControlState(loginHandle.handle, 2, null,
				outputState, 5000);
		return AlarmIpcOutsideServer.getInstance().loadAlarmIpcOutsideConfig(
				alarmInfo, mLoginDevice, channelId);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (null != listener) {
			listener.onGetResult(result, loginHandle, inputState, outputState,
					alarmInfo);
		}
	}
}
