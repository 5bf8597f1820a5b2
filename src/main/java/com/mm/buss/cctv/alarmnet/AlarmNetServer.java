/*
 * Synchronously fills a caller-supplied CFG_NETALARMIN_INFO with one channel's "NetAlarm"
 * configuration and returns 0 on success or an error code. It looks up the device's login handle,
 * sends a getNewDevConfig request on that session, and then releases the login by device id.
 */
package com.mm.buss.cctv.alarmnet;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

/**
 * 报警网络信息查询类
 */
public class AlarmNetServer {
    private static class Holder {
        private static final AlarmNetServer instance = new AlarmNetServer();
    }

    public static AlarmNetServer getInstance() {
        return Holder.instance;
    }
    private AlarmNetServer() {
    }
    /**查询外部传感器**/
    public int queryAlarmNetInfo(CFG_NETALARMIN_INFO outData,Device device,int nChannelID){
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        int ret = 0;
        // A handle value of 0 means there is no session; the handle's own errorCode is then
        // returned, and no config request or release is made.
        if (handle.handle != 0) {
            long sessionId = handle.handle;
            IN_GetNewDevConfig in = new IN_GetNewDevConfig();
            {
            	in.nStrCommand = "NetAlarm";
            	in.nChannelID=nChannelID;            
            }
            OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
            // The caller reads the result from the same object it passed in as outData.
            out.outData=outData;
            if(!CommonConfigServer.instance().getNewDevConfig(sessionId,in, out)){
                // ret stays 0 on success; on failure it takes the error code reported in out.
                ret = out.nErrorCode;
            }
            // The login is released after both success and failure of the config call, keyed by
            // the device id as a string.
            LoginManager.instance().release(String.valueOf(device.getId()));
        } else {
            ret = handle.errorCode;
        }
        return ret;
    }
}
