/*
 * Reads the alarm output count and then one channel's motion-detect config in doTask, and passes
 * both, with the login handle, to the listener in onPostExecute. Only the config read decides the
 * result: 0 on success, else the config server's error code.
 */
package com.mm.buss.cctv.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

/**
 * Reads the "MotionDetect" config of one channel (enable, sensitivity, region, schedule and
 * linkage) together with the device's alarm output count, which the linkage screen offers.
 */
public class GetMotionDetectTask extends BaseTask {
    public interface OnGetMotionDetectResultListener {
        void onGetMotionDetectResult(int result, LoginHandle loginHandle, int alarmOutCount, CFG_MOTION_INFO motionInfo);
    }

    private final int channel;
    private final OnGetMotionDetectResultListener listener;
    /**
     * Filled in place by the config read and handed to the listener even on a nonzero result, so
     * its fields are only meaningful with result 0.
     */
    private final CFG_MOTION_INFO motionInfo = new CFG_MOTION_INFO();
    /**
     * Out argument of the count query; the listener gets it unboxed to an int.
     */
    private final Integer alarmOutCount = new Integer(0);
    /**
     * Kept from doTask so that onPostExecute can pass the same handle on; it is null before doTask
     * runs.
     */
    private LoginHandle loginHandle;

    public GetMotionDetectTask(Device mLoginDevice, int channel, OnGetMotionDetectResultListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        this.loginHandle = loginHandle;
        // A device without alarm outputs answers this query with an error; the count then stays 0.
        INetSDK.QueryIOControlState(loginHandle.handle, 2, null, alarmOutCount, 5000);
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "MotionDetect";
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = motionInfo;
        return CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onGetMotionDetectResult(result, loginHandle, alarmOutCount, motionInfo);
        }
    }
}
