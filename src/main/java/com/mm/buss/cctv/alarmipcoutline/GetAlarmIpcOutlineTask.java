/*
 * In doTask, reads the alarm input count, then the alarm output count, then the camera-offline
 * config of one channel, in that order. onPostExecute passes all three, with the login handle, to
 * the listener. A failed input-count read stops the task before the config read, while the
 * output-count query's own result is ignored.
 */
package com.mm.buss.cctv.alarmipcoutline;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

/**
 * Reads the "NetMonitorAbort" config (the alarm a recorder raises when the camera of a channel goes
 * offline) of one channel, with the device's alarm input and output counts.
 */
public class GetAlarmIpcOutlineTask extends BaseTask {
    public interface OnGetAlarmIpcOutlineResultListener {
        void onGetResult(int result, LoginHandle handle, Integer inputCount, Integer outputCount,
                         CFG_NET_MONITOR_ABORT_INFO alarmInfo);
    }

    private final int channelId;
    private final OnGetAlarmIpcOutlineResultListener listener;
    private final CFG_NET_MONITOR_ABORT_INFO alarmInfo = new CFG_NET_MONITOR_ABORT_INFO();
    /**
     * Passed as the out arguments of the count queries; the listener receives these same objects
     * with whatever the queries left in them.
     */
    private final Integer inputCount = new Integer(0);
    private final Integer outputCount = new Integer(0);
    private LoginHandle loginHandle;

    public GetAlarmIpcOutlineTask(Device mLoginDevice, int channelId, OnGetAlarmIpcOutlineResultListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channelId = channelId;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        this.loginHandle = loginHandle;
        // Type 1 queries the input count. Its failure returns GetLastError, so the result can come
        // from the SDK's last error here or from the config server's error code below.
        if (!INetSDK.QueryIOControlState(loginHandle.handle, 1, null, inputCount, 5000)) {
            return INetSDK.GetLastError();
        }
        // Type 2 queries the output count; a failure here does not stop the config read.
        INetSDK.QueryIOControlState(loginHandle.handle, 2, null, outputCount, 5000);
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "NetMonitorAbort";
        in.nChannelID = channelId;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = alarmInfo;
        return CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onGetResult(result, loginHandle, inputCount, outputCount, alarmInfo);
        }
    }
}
