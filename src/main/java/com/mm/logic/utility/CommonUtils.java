package com.mm.logic.utility;

import android.content.Context;

import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogHelper;

/**
 * Start-up of the device SDK for the app's logic.
 */
public class CommonUtils {

    /** Starts the device SDK; a device session it loses is reported through LoginModule. */
    public static void initSDK(Context context) {
        boolean ok = INetSDK.Init(new CB_fDisConnect() {
            @Override
            public void invoke(long loginId, String ip, int port) {
                LogHelper.d("CommonUtils", "device " + ip + ":" + port + " disconnected", null);
                LoginModule.instance().onDisconnect(loginId);
            }
        });
        LogHelper.d("CommonUtils", "device SDK started: " + ok, null);
    }
}
