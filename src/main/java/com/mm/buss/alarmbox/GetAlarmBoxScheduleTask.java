/*
 * Reads the arming schedule configuration from a device into a new NET_CFG_ARMSCHEDULE_INFO and
 * delivers it, with a status code, to a listener. On success doTask logs the enable flag and each
 * time section, then returns 0. On failure it logs and returns the SDK's last error. The struct is
 * created before the read, so onPostExecute passes a non-null schedule even when the read failed.
 * In that case the schedule holds only what its constructor set.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogHelper;

public class GetAlarmBoxScheduleTask extends BaseTask {
    private OnGetAlarmBoxScheduleListener listener;
    /**
     * Created in doTask and read in onPostExecute. It is null until doTask runs.
     */
    private NET_CFG_ARMSCHEDULE_INFO schedule;

    public interface OnGetAlarmBoxScheduleListener {
        public void onScheduleLoaded(int error, NET_CFG_ARMSCHEDULE_INFO schedule);
    }

    public GetAlarmBoxScheduleTask(Device device, OnGetAlarmBoxScheduleListener l) {
        this.mLoginDevice = device;
        this.listener = l;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        schedule = new NET_CFG_ARMSCHEDULE_INFO();
        if(INetSDK.GetConfig(loginHandle.handle, 2600, -1, schedule, 5000, null)) {

            LogHelper.i("nxw", "bEnable ："+schedule.bEnable, null);
            // Logs 8 by 6 sections, each as begin-end time plus its enable flag, so stuTimeSection
            // must be at least that large in both dimensions. SetAlarmBoxScheduleTask writes back
            // with the same config type and channel -1.
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 6; j++) {
                    LogHelper.i("nxw", schedule.stuTimeSection[i][j].iBeginHour+":"
                            +schedule.stuTimeSection[i][j].iBeginMin+":"
                            +schedule.stuTimeSection[i][j].iBeginSec+"-"
                            +schedule.stuTimeSection[i][j].iEndHour+":"
                            +schedule.stuTimeSection[i][j].iEndMin+":"
                            +schedule.stuTimeSection[i][j].iEndSec+" bEnable:"
                            +schedule.stuTimeSection[i][j].bEnable, null);
                }
            }

            return 0;
        } else {
            LogHelper.i("nxw", "Get Faile"+INetSDK.GetLastError(), null);
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no listener, the schedule and result are dropped.
        if (null != listener) {
            listener.onScheduleLoaded(result, schedule);
        }
    }
}
