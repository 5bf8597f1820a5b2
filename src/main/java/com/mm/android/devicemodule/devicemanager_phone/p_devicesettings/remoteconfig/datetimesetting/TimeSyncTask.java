/*
 * Writes a NET_TIME_EX to a device. doTask calls INetSDK.SetupDeviceTimeEx on the handle it is
 * given and yields 0 on success or INetSDK.GetLastError on failure. onPostExecute passes that code
 * to the optional listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.datetimesetting;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_TIME_EX;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class TimeSyncTask extends BaseTask {

    private TimeSyncResult resultListener;

    /**
     * Held by reference, not copied, so the caller's own object is what gets sent.
     */
    private NET_TIME_EX timeInfo;

    public TimeSyncTask(Device device, TimeSyncResult resultListener, NET_TIME_EX timeInfo) {
        this.mLoginDevice = device;
        this.resultListener = resultListener;
        this.timeInfo = timeInfo;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        boolean ret = INetSDK.SetupDeviceTimeEx(loginHandle.handle, timeInfo);
        Integer errorCode = 0;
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

    public interface TimeSyncResult {
        void onResult(int nErrorCode);
    }
}
