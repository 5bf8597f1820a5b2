/*
 * Collects the input state, the output state and the Alarm configuration for a channel, in that
 * order, and onPostExecute returns them together. The login handle given to doTask is kept so that
 * the listener also receives it. If the input query fails, the SDK's last error becomes the result
 * and the later steps are skipped, so the listener gets the initial zero objects and an unfilled
 * config.
 */
package com.mm.buss.cctv.alarmmotion;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class GetAlarmMotionInfoTask extends BaseTask {
	public interface OnGetAlarmInfoResultListener {
		void onGetResult(int result, LoginHandle handle, Integer inputState,
						 Integer outputState, CFG_ALARMIN_INFO alarmInfo);
	}

	private CFG_ALARMIN_INFO alarmInfo;
	private int channelId;
	private OnGetAlarmInfoResultListener listener;
	private Integer inputState;
	private Integer outputState;
	private LoginHandle loginHandle;

	public GetAlarmMotionInfoTask(Device mLoginDevice, int channelId,
			OnGetAlarmInfoResultListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.channelId = channelId;
		this.listener = listener;
		alarmInfo = new CFG_ALARMIN_INFO();
		inputState = new Integer(0);
		outputState = new Integer(0);
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// Saved before any query so that onPostExecute reports the handle even after the early
		// failure return.
		this.loginHandle = loginHandle;
		boolean ret = INetSDK.QueryIOControlState(loginHandle.handle, 1, null,
				inputState, 5000);
		if (!ret) {
			return INetSDK.GetLastError();
		}
		// A failed output state query is ignored
		INetSDK.QueryIOControlState(loginHandle.handle, 2, null,
				outputState, 5000);
		return AlarmMotionServer.getInstance().loadAlarmConfig(alarmInfo, mLoginDevice, channelId);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (null != listener) {
			listener.onGetResult(result, loginHandle, inputState,
					outputState, alarmInfo);
		}
	}

}
