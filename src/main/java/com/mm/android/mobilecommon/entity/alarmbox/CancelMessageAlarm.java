package com.mm.android.mobilecommon.entity.alarmbox;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Cancels the alarm an alarm box is raising (the message center's "cancel alarm"): logs in to the
 * box and sends it the clear-alarm control. The listener gets 0 on success, else the SDK's error.
 */
public class CancelMessageAlarm extends BaseTask {

    /** The control type that clears the alarms of a device. */
    public static final int CTRL_CLEAR_ALARM = 0x1A5;

    public interface OnCancelMessageAlarmListener {
        void onCancelMessageAlarmResult(int result);
    }

    private final OnCancelMessageAlarmListener listener;

    public CancelMessageAlarm(Device device, OnCancelMessageAlarmListener listener) {
        this.mLoginDevice = device;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        if (INetSDK.ControlDevice(loginHandle.handle, CTRL_CLEAR_ALARM, null, 5000)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onCancelMessageAlarmResult(result);
        }
    }
}
