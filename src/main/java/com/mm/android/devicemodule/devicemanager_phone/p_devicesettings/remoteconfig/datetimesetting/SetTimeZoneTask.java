/*
 * Pushes an NTP configuration to a device. doTask first serializes the CFG_NTP_INFO into a
 * character buffer with INetSDK.PacketData. It then writes that buffer to the device under the
 * "NTP" config name with SetNewDevConfig. The first step that fails ends the task with
 * INetSDK.GetLastError, otherwise it yields 0, and onPostExecute hands that code to the optional
 * listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.datetimesetting;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetTimeZoneTask extends BaseTask {


    private SetTimeZoneResult resultListener;
    private CFG_NTP_INFO ntpInfo;

    public SetTimeZoneTask(Device device, CFG_NTP_INFO cfg_ntp_info, SetTimeZoneResult resultListener) {
        this.mLoginDevice = device;
        this.ntpInfo = cfg_ntp_info;
        this.resultListener = resultListener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        Integer errorCode = 0;
        // The same 10240-char length is passed to both SDK calls, so the buffer size and both
        // length arguments must change together.
        char[] ntpJson = new char[1024 * 10];
        boolean ret = INetSDK.PacketData("NTP", ntpInfo, ntpJson, 1024 * 10);
        if (!ret) {
            errorCode = INetSDK.GetLastError();
            return errorCode;
        }
        ret = INetSDK.SetNewDevConfig(loginHandle.handle, "NTP", -1, ntpJson, 1024 * 10, new Integer(0), new Integer(0), 10000);
        if (!ret) {
            errorCode = INetSDK.GetLastError();
            return errorCode;
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (resultListener != null) {
            resultListener.onResult(integer);
        }
    }

    public interface SetTimeZoneResult {
        void onResult(int nErrorCode);
    }

}
