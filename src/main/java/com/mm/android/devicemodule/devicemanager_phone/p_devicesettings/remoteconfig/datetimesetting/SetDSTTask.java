/*
 * Turns daylight saving on or off on a device by a read-modify-write of its Locales config. It
 * fetches the text, parses it, changes only the DST flag and the start and end dates for the
 * current year, packs the config back and sends it. Every SDK step that fails returns that call's
 * last error code at once, and the listener receives only the code.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.datetimesetting;

import com.company.NetSDK.AV_CFG_Locales;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SetDSTTask extends BaseTask {
	private boolean dstEnabled;
	private SetDSTResult resultListener;

	public SetDSTTask(Device device, boolean dstEnabled, SetDSTResult resultListener) {
		this.mLoginDevice = device;
		this.dstEnabled = dstEnabled;
		this.resultListener = resultListener;
	}

	// Day of month of the Sunday in the third week of the given (zero-based) month
	private int getNthSundayOfMonth(int year, int month) {
		Calendar cal = new GregorianCalendar(year, month, 1);
		cal.set(Calendar.WEEK_OF_MONTH, 3);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		AV_CFG_Locales locales = new AV_CFG_Locales();
		int bufferSize = 1024 * 10;
		char[] buffer = new char[bufferSize];
		if (!INetSDK.GetNewDevConfig(loginHandle.handle, "Locales", -1, buffer, bufferSize, new Integer(0), 20000)) {
			return INetSDK.GetLastError();
		}
		if (!INetSDK.ParseData("Locales", buffer, locales, null)) {
			return INetSDK.GetLastError();
		}
		Calendar instance = Calendar.getInstance();
		int nYear = instance.get(Calendar.YEAR);
		locales.bDSTEnable = dstEnabled;
		// Calendar months are zero-based, so the helper gets 2, meaning March, for start month 3,
		// and 10, meaning November, for end month 11. The days stored are the Sundays it finds for
		// the current year.
		locales.stuDstStart.nYear = nYear;
		locales.stuDstStart.nMonth = 3;
		locales.stuDstStart.nDay = getNthSundayOfMonth(nYear, 2);
		locales.stuDstEnd.nYear = nYear;
		locales.stuDstEnd.nMonth = 11;
		locales.stuDstEnd.nDay = getNthSundayOfMonth(nYear, 10);

		// Serialises the edited config back into the buffer the fetch used, so fields outside DST
		// keep the values read from the device. The send then waits up to 10000 ms.
		if (!INetSDK.PacketData("Locales", locales, buffer, bufferSize)) {
			return INetSDK.GetLastError();
		}
		if (!INetSDK.SetNewDevConfig(loginHandle.handle, "Locales", -1, buffer, bufferSize, new Integer(0),
				new Integer(0), 10000)) {
			return INetSDK.GetLastError();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (null == resultListener) {
			return;
		}
		resultListener.onSetDSTResult(result);
	}

	public interface SetDSTResult {
		public void onSetDSTResult(int result);
	}
}
