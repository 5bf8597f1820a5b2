/*
 * Writes one channel's record schedule in doTask and reports the result code to the listener in
 * onPostExecute. The result is 0 when the config server accepts the schedule, else the error code
 * from its output.
 */
package com.mm.buss.cctv.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Writes the "Record" config (the weekly record schedule) of one channel.
 */
public class SetRecordPlanTask extends BaseTask {
    public interface OnSetRecordPlanResultListener {
        void onSetRecordPlanResult(int result);
    }

    private final int channel;
    /**
     * Kept by reference and sent as it stands when doTask runs, under the same "Record" command,
     * channel and object type that GetRecordPlanTask reads.
     */
    private final CFG_RECORD_INFO recordPlan;
    private final OnSetRecordPlanResultListener listener;

    public SetRecordPlanTask(Device mLoginDevice, int channel, CFG_RECORD_INFO recordPlan,
                             OnSetRecordPlanResultListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.recordPlan = recordPlan;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = "Record";
        in.nChannelID = channel;
        in.nCommandObject = recordPlan;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        // Success maps to 0; otherwise nErrorCode from the output is returned.
        return CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSetRecordPlanResult(result);
        }
    }
}
