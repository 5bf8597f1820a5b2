/*
 * Reads one alarm-box input's config from the device in doTask and passes it, with the login
 * handle used for the read, to the listener in onPostExecute. The result is 0 on success, else the
 * error code the config server wrote into its output.
 */
package com.mm.buss.cctv.alarmboxin;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

/**
 * Reads the "LocalExtAlarm" config (an input of an extension alarm box: enable and linkage) of
 * one input.
 */
public class GetAlarmboxInTask extends BaseTask {
    public interface OnGetAlarmboxInResultListener {
        void onGetAlarmboxInResult(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO alarmInfo);
    }

    private final int channel;
    private final OnGetAlarmboxInResultListener listener;
    /**
     * The config read writes into this object, and the listener gets it even when the result is
     * nonzero, so check the result before using its fields.
     */
    private final CFG_LOCAL_EXT_ALARME_INFO alarmInfo = new CFG_LOCAL_EXT_ALARME_INFO();
    /**
     * Set only in doTask so that onPostExecute can pass the same handle on; it is null until
     * doTask has run.
     */
    private LoginHandle loginHandle;

    public GetAlarmboxInTask(Device mLoginDevice, int channel, OnGetAlarmboxInResultListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        this.loginHandle = loginHandle;
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "LocalExtAlarm";
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = alarmInfo;
        return CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onGetAlarmboxInResult(result, loginHandle, alarmInfo);
        }
    }
}
