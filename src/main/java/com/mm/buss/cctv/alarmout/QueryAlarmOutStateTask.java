/*
 * Background task that reads the state of every alarm output on a device in two passes and reports
 * the result code and the states to a listener.
 */
package com.mm.buss.cctv.alarmout;

import android.annotation.SuppressLint;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class QueryAlarmOutStateTask extends BaseTask {
	public interface OnQueryAlarmOutStateListener {
		void onResult(int result, int deviceId, ALARM_CONTROL[] controls);
	}

	private OnQueryAlarmOutStateListener listener;
	private ALARM_CONTROL[] controls;
	
	public QueryAlarmOutStateTask(Device mLoginDevice, OnQueryAlarmOutStateListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		int ret = 0;
		Integer result = new Integer(0);
		// The first type 2 call, made with a null array, is used to get the output count in
		// result, which then sizes controls.
		if (INetSDK.QueryIOControlState(loginHandle.handle,2, null, result, 5000)) {
			controls = new ALARM_CONTROL[result];
			for (int i = 0; i < controls.length; i++) {
				controls[i] = new ALARM_CONTROL();
			}
		} else {
			// This early return leaves controls null for the listener.
			return INetSDK.GetLastError();
		}
		// The second call uses the allocated entries and the same result as the count.
		if (INetSDK.QueryIOControlState(loginHandle.handle,2, controls, result, 5000) ) {
			ret = 0;
		} else {
			ret = INetSDK.GetLastError();
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(listener != null){
			listener.onResult(result, mLoginDevice.getId(), controls);
		}
	}
}
