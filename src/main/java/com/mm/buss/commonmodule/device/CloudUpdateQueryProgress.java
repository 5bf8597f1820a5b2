package com.mm.buss.commonmodule.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_CLOUD_UPGRADER_STATE;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Asks the device how far a running cloud upgrade has come (state and percent). The caller's tag
 * (tid) comes back with the answer so that polls can be told apart.
 */
public class CloudUpdateQueryProgress extends BaseTask {
    public interface QueryCloudUpdateProgressListener {
        void onUpgradeProgress(int errorCode, int tid, NET_OUT_GET_CLOUD_UPGRADER_STATE state);
    }

    private final int tid;
    private final QueryCloudUpdateProgressListener listener;
    private final NET_OUT_GET_CLOUD_UPGRADER_STATE state = new NET_OUT_GET_CLOUD_UPGRADER_STATE();

    public CloudUpdateQueryProgress(Device mLoginDevice, int tid, QueryCloudUpdateProgressListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.tid = tid;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        if (INetSDK.GetCloudUpgraderState(loginHandle.handle, new NET_IN_GET_CLOUD_UPGRADER_STATE(), state, 5000)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onUpgradeProgress(result, tid, state);
        }
    }
}
