/*
 * Toggles a channel's night mode on the device. It reads the lighting configuration, flips its
 * mode and writes it back with SetConfig, each call with a 10 000 ms timeout. onPostExecute
 * reports the SDK result code and the new night-mode state to the listener.
 */
package com.mm.android.playmodule.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VIDEOIN_LIGHTING_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class TurnNightModeConfigTask extends BaseTask {

    private int channel;
    /**
     * Set only after a successful read; if the write then fails, it holds the state that was
     * attempted, so the listener must check result.
     */
    private boolean nightModeOn;
    private OnSetConfigResultListener listener;
    
    public TurnNightModeConfigTask(Device device, int channel, OnSetConfigResultListener listener) {
        this.mLoginDevice = device;
        this.listener = listener;
        this.channel = channel;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        NET_VIDEOIN_LIGHTING_INFO netLightInfo = new NET_VIDEOIN_LIGHTING_INFO();
        // 1311: video-in lighting config; light mode 2 counts as night mode on, 3 as off
        if (INetSDK.GetConfig(handle.handle, 1311, channel, netLightInfo, 10000, null)) {

            // Worked cases: mode 2 becomes 3 and is reported as off, while any other mode, such as
            // 3 or 0, becomes 2 and is reported as on.
            if (netLightInfo.emLightMode == 2) {
                netLightInfo.emLightMode = 3;
                nightModeOn = false;
            } else {
                netLightInfo.emLightMode = 2;
                nightModeOn = true;
            }
            // A successful write falls through to return 0.
            if (INetSDK.SetConfig(handle.handle, 1311, channel, netLightInfo, 10000, null, null)) {
            } else {
                return INetSDK.GetLastError();
            }
        } else {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Without a listener nothing is reported.
        if (listener != null) {
            listener.onResult(result, nightModeOn);
        }
    }

    public interface OnSetConfigResultListener {
        void onResult(int result, boolean isNightModeOn);
    }

}
