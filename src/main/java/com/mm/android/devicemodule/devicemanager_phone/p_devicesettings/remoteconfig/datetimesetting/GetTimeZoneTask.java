/*
 * Fetches the device's NTP config as text and parses it into a CFG_NTP_INFO, then passes the
 * result code and that object to a GetTimeZoneResult listener, which reads the time zone from it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.datetimesetting;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetTimeZoneTask extends BaseTask {

	private CFG_NTP_INFO ntpInfo;
	private GetTimeZoneResult resultListener;

	public GetTimeZoneTask(Device mLoginDevice, GetTimeZoneResult resultListener) {
		this.mLoginDevice = mLoginDevice;
		this.resultListener = resultListener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		ntpInfo = new CFG_NTP_INFO();
		int bufferSize = 1024 * 10;
		char[] buffer = new char[bufferSize];
		// Reads into a 10240-char buffer with a 20000 ms timeout. If the fetch or the parse fails,
		// the SDK's last error is returned, and the listener still receives the ntpInfo object
		// created above.
		if (!INetSDK.GetNewDevConfig(loginHandle.handle, "NTP", -1, buffer, bufferSize, new Integer(0), 20000)) {
			return INetSDK.GetLastError();
		}
		if (!INetSDK.ParseData("NTP", buffer, ntpInfo, null)) {
			return INetSDK.GetLastError();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (null == resultListener) {
			return;
		}
		resultListener.onTimeZoneResult(result, ntpInfo);
	}

	public interface GetTimeZoneResult {
		public void onTimeZoneResult(int result, CFG_NTP_INFO ntpInfo);
	}
}
