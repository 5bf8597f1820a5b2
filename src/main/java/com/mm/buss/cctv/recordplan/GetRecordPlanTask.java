/*
 * Reads one channel's record schedule into a config object in doTask and passes the result code
 * and that object to the listener in onPostExecute. The result is 0 on success, else the error
 * code the config server wrote into its output.
 */
package com.mm.buss.cctv.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

/**
 * Reads the "Record" config (the weekly record schedule) of one channel.
 */
public class GetRecordPlanTask extends BaseTask {
    public interface OnGetRecordPlanResultListener {
        void onRecordPlanResult(int result, CFG_RECORD_INFO recordPlan);
    }

    private final int channel;
    private final OnGetRecordPlanResultListener listener;
    /**
     * The read fills this object in place, and the listener gets it on failure too, so check the
     * result before using it.
     */
    private final CFG_RECORD_INFO recordPlan = new CFG_RECORD_INFO();

    public GetRecordPlanTask(Device mLoginDevice, int channel, OnGetRecordPlanResultListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "Record";
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = recordPlan;
        // Unlike the motion-detect and alarm reads, no login handle is kept or passed on.
        return CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onRecordPlanResult(result, recordPlan);
        }
    }
}
