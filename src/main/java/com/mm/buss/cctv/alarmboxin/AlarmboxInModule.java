/*
 * Relays alarm-box input settings as a singleton. Each public call starts a task with this module
 * as its listener, and the listener methods pass the task's result to the callback set at delivery
 * time.
 */
package com.mm.buss.cctv.alarmboxin;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * Starts the alarm-box input tasks and hands each result to the one registered callback (with
 * none set, results are dropped).
 */
public class AlarmboxInModule implements GetAlarmboxInTask.OnGetAlarmboxInResultListener,
        SetAlarmboxInTask.OnSetAlarmboxInResultListener {
    public interface AlarmboxInCallBack {
        void onGetAlarmboxInConfig(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO alarmInfo);

        void onSetAlarmboxInConfig(int result);
    }

    private static final AlarmboxInModule instance = new AlarmboxInModule();
    /**
     * One callback serves both get and set, and setting another replaces it.
     */
    private AlarmboxInCallBack callBack;

    public static AlarmboxInModule instance() {
        return instance;
    }

    public void setAlarmboxInCallBack(AlarmboxInCallBack callBack) {
        this.callBack = callBack;
    }

    public void getAlarmboxInConfig(Device device, int channel) {
        // Passing this routes the result back through onGetAlarmboxInResult.
        new GetAlarmboxInTask(device, channel, this).execute();
    }

    public void setAlarmboxInConfig(Device device, int channel, CFG_LOCAL_EXT_ALARME_INFO alarmInfo) {
        new SetAlarmboxInTask(device, channel, alarmInfo, this).execute();
    }

    @Override
    public void onGetAlarmboxInResult(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO alarmInfo) {
        if (callBack != null) {
            callBack.onGetAlarmboxInConfig(result, loginHandle, alarmInfo);
        }
    }

    @Override
    public void onSetAlarmboxInResult(int result) {
        if (callBack != null) {
            callBack.onSetAlarmboxInConfig(result);
        }
    }
}
