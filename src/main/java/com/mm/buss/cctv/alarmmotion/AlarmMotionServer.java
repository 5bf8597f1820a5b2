/*
 * Loads the Alarm configuration of one channel into a CFG_ALARMIN_INFO supplied by the caller;
 * both get tasks in this package use it.
 */
package com.mm.buss.cctv.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class AlarmMotionServer {
	private static AlarmMotionServer instance;

	public static synchronized AlarmMotionServer getInstance() {
		if (instance == null) {
			instance = new AlarmMotionServer();
		}
		return instance;
	}


	/**
	 * Takes its own login handle from LoginModule rather than receiving one. Returns the handle's
	 * errorCode if the handle is 0, the config call's nErrorCode if that call fails, and 0
	 * otherwise.
	 */
	public int loadAlarmConfig(CFG_ALARMIN_INFO outData, Device device, int nChannelID) {

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long handler = loginHandle.handle;
        if (handler == 0) {
            return loginHandle.errorCode;
        }
		IN_GetNewDevConfig inData = new IN_GetNewDevConfig();
		inData.nStrCommand = "Alarm";
		inData.nChannelID = nChannelID;

		OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
		outParam.outData = outData;
		boolean ret = CommonConfigServer.instance().getNewDevConfig(
				handler, inData, outParam);
		// Placed before the failure check so the login is released on both outcomes; the
		// zero-handle return never reaches it.
		LoginManager.instance().release(String.valueOf(device.getId())); 
		if (!ret) {
			return outParam.nErrorCode;
		}

		return 0;
	}

}
