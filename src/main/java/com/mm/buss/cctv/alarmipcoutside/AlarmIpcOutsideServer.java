/*
 * Loads the ExAlarm configuration of one channel into an object the caller supplies, and returns 0
 * or an error code.
 */
package com.mm.buss.cctv.alarmipcoutside;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class AlarmIpcOutsideServer {
	private static class Holder {
		private static final AlarmIpcOutsideServer instance = new AlarmIpcOutsideServer();
	}

	private AlarmIpcOutsideServer() {
	}

	public static AlarmIpcOutsideServer getInstance() {
		return Holder.instance;
	}

	/**
	 * Fills outData in place through the out parameter, so the caller's object carries the result.
	 * Returns the login handle's errorCode when the handle is 0, the config call's nErrorCode when
	 * that call fails, and 0 on success.
	 */
	public int loadAlarmIpcOutsideConfig(CFG_EXALARMINPUT_INFO outData, Device device, int nChannelID) {

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long handler = loginHandle.handle;
        if (handler == 0) {
            return loginHandle.errorCode;
        }
		IN_GetNewDevConfig inData = new IN_GetNewDevConfig();
		inData.nStrCommand = "ExAlarm";
		inData.nChannelID = nChannelID;

		OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
		outParam.outData = outData;
		boolean ret = CommonConfigServer.instance().getNewDevConfig(
				handler, inData, outParam);
		// Runs before the result check, so the release happens whether the config call succeeded
		// or failed; the early return on a zero handle never reaches it.
		LoginManager.instance().release(String.valueOf(device.getId())); 
		if (!ret) {
			return outParam.nErrorCode;
		}
		return 0;
	}

}
