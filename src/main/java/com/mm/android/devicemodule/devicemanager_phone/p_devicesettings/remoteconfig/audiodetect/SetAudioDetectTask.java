/*
 * Writes an audio-detection config back to the device. PacketData serialises detectInfo into a 1
 * MiB char buffer under the "AudioDetect" name, then SetNewDevConfig sends that buffer with a
 * 3-second timeout. If either step fails, INetSDK.GetLastError() is returned; success returns 0,
 * and the listener receives that code.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.audiodetect;

import com.company.NetSDK.CFG_AUDIO_DETECT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetAudioDetectTask extends BaseTask {

    private CFG_AUDIO_DETECT_INFO detectInfo;
    private OnSetAudioDetectResultListener listener;

    public SetAudioDetectTask(Device device, CFG_AUDIO_DETECT_INFO info, OnSetAudioDetectResultListener listener) {
        this.mLoginDevice = device;
        // Only the reference is stored, so the object is packed as it stands when doTask runs.
        this.detectInfo = info;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        char[] szBuffer = new char[1024 * 1024];
        // 打包待输入码流
        if (!INetSDK.PacketData("AudioDetect", detectInfo, szBuffer, 1024 * 1024)) {
            return INetSDK.GetLastError();
        }
        // 执行配置
        if (!INetSDK.SetNewDevConfig(loginHandle.handle, "AudioDetect", 0, szBuffer, 1024 * 1024L, null, null, 3000)) {

            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer error) {
        if (listener != null) {
            listener.onResult(error);
        }
    }

    public interface OnSetAudioDetectResultListener {
        void onResult(int errorCode);
    }

}
