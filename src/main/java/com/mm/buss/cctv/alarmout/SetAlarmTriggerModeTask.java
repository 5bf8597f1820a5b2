/*
 * Sends the given trigger modes to the device in one IOControl call in doTask. onPostExecute hands
 * the result and the same array back to the listener: 0 on success, else the SDK's last error.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Writes the trigger mode (auto, open, close) of the device's alarm outputs: the same IO type 7
 * that QueryAlarmOutModeTask reads.
 */
public class SetAlarmTriggerModeTask extends BaseTask {
	public interface SetAlarmTriggerModeListener {
		void onTriggerModeSetResult(int result, TRIGGER_MODE_CONTROL[] modes);
	}

	private SetAlarmTriggerModeListener listener;
	/**
	 * Sent as it stands and returned to the listener as the same array, whether or not the write
	 * succeeded.
	 */
	private TRIGGER_MODE_CONTROL[] modes;

	public SetAlarmTriggerModeTask(Device mLoginDevice, TRIGGER_MODE_CONTROL[] modes, SetAlarmTriggerModeListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.modes = modes;
		this.listener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		if (INetSDK.IOControl(loginHandle.handle, 7, modes)) {
			return 0;
		}
		return INetSDK.GetLastError();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			listener.onTriggerModeSetResult(result, modes);
		}
	}
}
