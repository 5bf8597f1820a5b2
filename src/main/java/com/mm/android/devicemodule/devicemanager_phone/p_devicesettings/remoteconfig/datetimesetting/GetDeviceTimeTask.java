/*
 * Reads a device's current clock over the login handle into a NET_TIME_EX and hands the result
 * code and that object to a GetTimeResult listener; DateTimeSettingsActivity runs it first in its
 * load chain.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.datetimesetting;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_TIME_EX;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetDeviceTimeTask extends BaseTask {

	private NET_TIME_EX netTime;
	private GetTimeResult resultListener;

	public GetDeviceTimeTask(Device mLoginDevice, GetTimeResult resultListener) {
		this.mLoginDevice = mLoginDevice;
		this.resultListener = resultListener;
		netTime = new NET_TIME_EX();

	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// Waits up to 5000 ms. On failure it returns the SDK's last error code, and the listener
		// still receives the netTime object.
		if (!INetSDK.QueryDeviceTimeEx(loginHandle.handle, netTime, 5000)) {
			return INetSDK.GetLastError();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (null == resultListener) {
			return;
		}
		resultListener.onTimeResult(result, netTime);
	}
	public interface GetTimeResult {
		public void onTimeResult(int result, NET_TIME_EX netTime);

	}

}
