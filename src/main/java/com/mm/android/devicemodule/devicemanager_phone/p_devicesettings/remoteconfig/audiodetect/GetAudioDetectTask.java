/*
 * Reads the device's "AudioDetect" configuration. doTask fetches the raw text into a 1 MiB char
 * buffer with a 5-second timeout, then ParseData fills a new CFG_AUDIO_DETECT_INFO. onPostExecute
 * hands the result code (0 on success, otherwise INetSDK.GetLastError()) and that object to the
 * listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.audiodetect;

import com.company.NetSDK.CFG_AUDIO_DETECT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetAudioDetectTask extends BaseTask {

    private CFG_AUDIO_DETECT_INFO detectInfo;
    private OnGetAudioDetectResultListener listener;

    public GetAudioDetectTask(Device device, OnGetAudioDetectResultListener listener) {
        this.mLoginDevice = device;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // Created before either SDK call, so once doTask runs, the listener gets a non-null object
        // even when a step fails; in that case it may be unfilled.
        detectInfo = new CFG_AUDIO_DETECT_INFO();
        char[] szBuffer = new char[1024 * 1024];
        // The buffer length passed here must match the array size allocated just above.
        if (!INetSDK.GetNewDevConfig(loginHandle.handle, "AudioDetect", 0, szBuffer, 1024 * 1024, new Integer(0), 5000)) {

            return INetSDK.GetLastError();
        }
        // 解析获取到的码流
        if (!INetSDK.ParseData("AudioDetect", szBuffer, detectInfo, null)) {

            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer error) {
        if (listener != null) {
            listener.onResult(error, detectInfo);
        }
    }

    public interface OnGetAudioDetectResultListener {
        void onResult(int errorCode, CFG_AUDIO_DETECT_INFO detectInfo);
    }

}
