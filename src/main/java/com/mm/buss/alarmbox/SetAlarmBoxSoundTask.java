/*
 * Writes an alarm sound effect to a device and reports 0 or the SDK's last error code to a
 * listener.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetAlarmBoxSoundTask extends BaseTask {
    private OnSetAlarmBoxSoundTaskListener listener;
    private int soundEffect;

    public interface OnSetAlarmBoxSoundTaskListener {
        public void onSoundSet(int error);
    }

    public SetAlarmBoxSoundTask(Device device, OnSetAlarmBoxSoundTaskListener l, int soundEffect) {
        this.mLoginDevice = device;
        this.listener = l;
        this.soundEffect = soundEffect;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        NET_ALARM_SOUND_INFO sound = new NET_ALARM_SOUND_INFO();
        // The value is sent one higher than given. For example, a soundEffect of 0 is written as
        // 1, and reading it back with GetAlarmBoxSoundTask yields 1.
        sound.emSoundEffect=soundEffect + 1;
        if(!INetSDK.SetConfig(loginHandle.handle,  0x5dc, -1, sound, 5000, null, null)) {
            return INetSDK.GetLastError();
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no listener, the result is dropped.
        if (null != listener) {
            listener.onSoundSet(result);
        }
    }
}
