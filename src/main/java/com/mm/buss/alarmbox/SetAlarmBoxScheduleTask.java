/*
 * Writes a caller-built arming schedule to a device and reports 0 or the SDK's last error code to
 * a listener. It uses the same config type and channel -1 that GetAlarmBoxScheduleTask reads with.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetAlarmBoxScheduleTask extends BaseTask {
    private OnSetAlarmBoxScheduleListener listener;
    private NET_CFG_ARMSCHEDULE_INFO schedule;

    public interface OnSetAlarmBoxScheduleListener {
        public void onScheduleSet(int error);
    }

    public SetAlarmBoxScheduleTask(Device device, OnSetAlarmBoxScheduleListener l, NET_CFG_ARMSCHEDULE_INFO scheduleInfo) {
        this.mLoginDevice = device;
        this.listener = l;
        this.schedule = scheduleInfo;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {

        // This sets the flag on the caller's own object, so bEnable stays true for the caller
        // after the task runs.
        schedule.bEnable = true;
        if(INetSDK.SetConfig(loginHandle.handle, 2600, -1, schedule, 5000, null, null)) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no listener, the result is dropped.
        if (null != listener) {
            listener.onScheduleSet(result);
        }
    }
}
