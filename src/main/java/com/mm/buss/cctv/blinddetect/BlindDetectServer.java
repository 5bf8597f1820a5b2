/*
 * Reads and writes a channel's "BlindDetect" configuration through `CommonConfigServer`. Each
 * method wraps its arguments in the shared IN/OUT parameter objects and turns the boolean result
 * into an int. It returns 0 on success, otherwise the `nErrorCode` left in the OUT object. The
 * blind detect tasks call these methods with the raw login handle.
 */
package com.mm.buss.cctv.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * 遮挡检测
 */
public class BlindDetectServer {

    private static BlindDetectServer instance;


    public static BlindDetectServer getInstance() {
        if (instance == null) {
            instance = new BlindDetectServer();
        }
        return instance;
    }

    /**
     * `getData` must already be allocated: it is handed over as `outData`, so the config server
     * fills the caller's object, and the method returns only a status code.
     */
    public int getBlindDetectConfig(long loginHandle, int channel, CFG_SHELTER_INFO getData) {
        IN_GetNewDevConfig in_getNewDevConfig = new IN_GetNewDevConfig();
        in_getNewDevConfig.nChannelID = channel;
        // The command string must match the one used in `setBlindDetectConfig` so that reads and
        // writes address the same configuration.
        in_getNewDevConfig.nStrCommand = "BlindDetect";
        OUT_GetNewDevConfig out_getNewDevConfig = new OUT_GetNewDevConfig();
        out_getNewDevConfig.outData = getData;
        if (CommonConfigServer.instance().getNewDevConfig(loginHandle, in_getNewDevConfig, out_getNewDevConfig)) {
            return 0;
        } else {
            return out_getNewDevConfig.nErrorCode;
        }
    }

    public int setBlindDetectConfig(long loginHandle, int nChannelID, CFG_SHELTER_INFO nCommandObject) {
        IN_SetNewDevConfig in_setNewDevConfig = new IN_SetNewDevConfig();
        in_setNewDevConfig.nChannelID = nChannelID;
        in_setNewDevConfig.nCommand = "BlindDetect";
        // The object passed in is the full set of values to write; nothing here merges it with the
        // current device setting.
        in_setNewDevConfig.nCommandObject = nCommandObject;
        OUT_SetNewDevConfig out_setNewDevConfig = new OUT_SetNewDevConfig();
        if (CommonConfigServer.instance().setNewDevConfig(loginHandle, in_setNewDevConfig, out_setNewDevConfig)) {
            return 0;
        } else {
            return out_setNewDevConfig.nErrorCode;
        }
    }
}
