/*
 * Background task that reads one device configuration for a channel through INetSDK.GetConfig,
 * with a 10 000 ms timeout. The SDK fills the caller's configData object in place, and the same
 * object goes back to the listener. doTask returns 0 on success or the SDK's last error code.
 */
package com.mm.android.playmodule.task;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetConfigTask extends BaseTask {

    private int channelNum;
    private int configCommand;
    private OnGetConfigResultListener listener;
    private Object configData;
    
    public GetConfigTask(Device device, int channelNum,
            int configCommand, Object configData, OnGetConfigResultListener listener) {
        this.channelNum = channelNum;
        this.mLoginDevice = device;
        this.configCommand = configCommand;
        this.configData = configData;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        // A false return means the read failed, and the SDK's last error becomes the result.
        boolean getD = INetSDK.GetConfig(handle.handle, configCommand, channelNum, configData, 10000, null);
        if (!getD) {
            return INetSDK.GetLastError();
        } else {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Without a listener the result is discarded, and the listener must check result before
        // trusting configData.
        if (listener != null) {
            listener.onResult(result, channelNum, configData);
        }
    }

    public interface OnGetConfigResultListener {
        void onResult(int result, int channelNum, Object configData);
    }

}
