/*
 * Asks the device for its audio-detection capabilities. doTask calls GetDevCaps with a fixed
 * capability type, an empty input struct and a 3-second timeout, filling a new output struct.
 * onPostExecute passes the result code (0 on success, otherwise INetSDK.GetLastError()) and that
 * struct to the listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.audiodetect;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_AUDIO_DETECT_CAPS;
import com.company.NetSDK.NET_OUT_GET_AUDIO_DETECT_CAPS;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetAudioGapsTask extends BaseTask {

    public interface getAudioGapsListener {
        void onResult(int errorCode, NET_OUT_GET_AUDIO_DETECT_CAPS stPtzOriParam);
    }

    private NET_OUT_GET_AUDIO_DETECT_CAPS capsOut;
    private getAudioGapsListener listener;

    public GetAudioGapsTask(Device pDevice, getAudioGapsListener listener) {
        super();
        this.mLoginDevice = pDevice;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_IN_GET_AUDIO_DETECT_CAPS capsIn = new NET_IN_GET_AUDIO_DETECT_CAPS();
        // Assigned inside doTask, so the listener gets the struct created for this run even when
        // GetDevCaps fails and leaves it unfilled.
        capsOut = new NET_OUT_GET_AUDIO_DETECT_CAPS();
        if (!INetSDK.GetDevCaps(loginHandle.handle, 0x27, capsIn, capsOut, 3000)) {

            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer error) {
        if (listener != null) {
            listener.onResult(error, capsOut);
        }
    }
}
