/*
 * Writes the given camera-offline config for one channel in doTask and reports the result code to
 * the listener in onPostExecute. The result is 0 when the config server accepts the config, else
 * the error code it wrote into the output. Unlike the get task, no counts are read here.
 */
package com.mm.buss.cctv.alarmipcoutline;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Writes the "NetMonitorAbort" config of one channel.
 */
public class SetAlarmIpcOutlineTask extends BaseTask {
    public interface OnSetAlarmIpcOutlineResultListener {
        void onSetResult(int result);
    }

    private final int channelId;
    /**
     * Kept by reference and written as it stands when doTask runs; nothing here checks or fills
     * its fields.
     */
    private final CFG_NET_MONITOR_ABORT_INFO alarmInfo;
    private final OnSetAlarmIpcOutlineResultListener listener;

    public SetAlarmIpcOutlineTask(Device mLoginDevice, int channelId, CFG_NET_MONITOR_ABORT_INFO alarmInfo,
                                  OnSetAlarmIpcOutlineResultListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channelId = channelId;
        this.alarmInfo = alarmInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = "NetMonitorAbort";
        in.nChannelID = channelId;
        in.nCommandObject = alarmInfo;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        // Success maps to 0; on failure nErrorCode from the output is returned instead.
        return CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSetResult(result);
        }
    }
}
