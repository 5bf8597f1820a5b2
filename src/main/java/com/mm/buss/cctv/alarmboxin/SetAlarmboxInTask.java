/*
 * Writes the given alarm-box input config to the device in doTask and reports only the result code
 * to the listener in onPostExecute. The result is 0 on success, else the config server's error
 * code. It uses the same command string and channel field as GetAlarmboxInTask.
 */
package com.mm.buss.cctv.alarmboxin;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Writes the "LocalExtAlarm" config of one alarm-box input.
 */
public class SetAlarmboxInTask extends BaseTask {
    public interface OnSetAlarmboxInResultListener {
        void onSetAlarmboxInResult(int result);
    }

    private final int channel;
    /**
     * Kept by reference and sent as it stands when doTask runs, so changes made to the object
     * after construction and before doTask are written too.
     */
    private final CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
    private final OnSetAlarmboxInResultListener listener;

    public SetAlarmboxInTask(Device mLoginDevice, int channel, CFG_LOCAL_EXT_ALARME_INFO alarmInfo,
                             OnSetAlarmboxInResultListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.alarmInfo = alarmInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = "LocalExtAlarm";
        in.nChannelID = channel;
        in.nCommandObject = alarmInfo;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        // Success maps to 0 so callers test one value; on failure the code comes from nErrorCode
        // in the output object.
        return CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSetAlarmboxInResult(result);
        }
    }
}
