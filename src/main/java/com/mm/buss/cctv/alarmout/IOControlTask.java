/*
 * Background task that sends an array of ALARM_CONTROL entries to a device through
 * INetSDK.IOControl with control type 2. It reports 0 or the SDK's last error, together with that
 * same array, to a listener.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class IOControlTask extends BaseTask{
	public interface IOControlListener {
		void onResult(int result, ALARM_CONTROL[] controls);
	}

	private IOControlListener listener;
	private ALARM_CONTROL[] controls;
	
	public IOControlTask(Device mLoginDevice, ALARM_CONTROL[] controls, IOControlListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.controls = controls;
		this.listener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		int ret = 0;
		// Type 2 is the same type QueryAlarmOutStateTask uses to read ALARM_CONTROL states.
		if (INetSDK.IOControl(loginHandle.handle, 2,controls)) {
			ret = 0;
		} else {
			ret = INetSDK.GetLastError();
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(listener != null){
			listener.onResult(result, controls);
		}
	}
}
