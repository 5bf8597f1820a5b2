/*
 * Reads the alarm sound configuration from a device and gives the sound effect value, with a
 * status code, to a listener. emSoundEffect is copied only after a successful read. On failure the
 * listener gets the error code and a sound effect of 0, the field's default.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetAlarmBoxSoundTask extends BaseTask {
    private OnGetAlarmBoxSoundTaskListener listener;
    private int soundEffect;

    public interface OnGetAlarmBoxSoundTaskListener {
        public void onSoundLoaded(int error, int soundEffect);
    }

    public GetAlarmBoxSoundTask(Device device, OnGetAlarmBoxSoundTaskListener l) {
        this.mLoginDevice = device;
        this.listener = l;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        NET_ALARM_SOUND_INFO sound = new NET_ALARM_SOUND_INFO();
        if(!INetSDK.GetConfig(loginHandle.handle, 0x5dc, -1, sound, 5000, null)) {
            return INetSDK.GetLastError();
        }

        // This is the raw device value. SetAlarmBoxSoundTask adds one before writing, so a value
        // of 0 passed there reads back here as 1.
        soundEffect = sound.emSoundEffect;
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (null != listener) {
            listener.onSoundLoaded(result, soundEffect);
        }
    }
}
