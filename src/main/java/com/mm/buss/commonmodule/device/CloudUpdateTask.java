/*
 * Takes the szNewVersion bytes of an earlier cloud-upgrade check result and puts them into an
 * execute request. It starts the upgrade with INetSDK.ExecuteCloudUpgrader, waiting at most 5000,
 * and reports 0 on success or INetSDK.GetLastError() otherwise.
 */
package com.mm.buss.commonmodule.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_EXECUTE_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_EXECUTE_CLOUD_UPGRADER;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Starts the device's upgrade to the new version that a cloud upgrade check found.
 */
public class CloudUpdateTask extends BaseTask {
    public interface CloudUpdateListener {
        void onUpgradeExecuted(int errorCode);
    }

    private final NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo;
    private final CloudUpdateListener listener;

    public CloudUpdateTask(Device mLoginDevice, NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo, CloudUpdateListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.upgradeInfo = upgradeInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_IN_EXECUTE_CLOUD_UPGRADER in = new NET_IN_EXECUTE_CLOUD_UPGRADER();
        // Copies only as many bytes as the shorter array holds. For example, a 64-byte source into
        // a 32-byte field copies 32 bytes. A shorter source leaves the rest of in.szNewVersion as
        // it was constructed.
        System.arraycopy(upgradeInfo.szNewVersion, 0, in.szNewVersion, 0,
                Math.min(upgradeInfo.szNewVersion.length, in.szNewVersion.length));
        // The execute output object is created only to satisfy the call and is not read
        // afterwards.
        if (INetSDK.ExecuteCloudUpgrader(loginHandle.handle, in, new NET_OUT_EXECUTE_CLOUD_UPGRADER(), 5000)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onUpgradeExecuted(result);
        }
    }
}
