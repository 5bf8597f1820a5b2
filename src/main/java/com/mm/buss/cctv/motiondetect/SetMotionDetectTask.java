/*
 * Writes one channel's motion-detect config in doTask and reports only the result code to the
 * listener in onPostExecute. The result is 0 when the config server accepts the config, else the
 * error code from its output.
 */
package com.mm.buss.cctv.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Writes the "MotionDetect" config of one channel.
 */
public class SetMotionDetectTask extends BaseTask {
    public interface OnSetMotionDetectResultListener {
        void onSetMotionDetectResult(int result);
    }

    private final int channel;
    /**
     * Kept by reference and written as it stands when doTask runs, under the same command string
     * and channel that GetMotionDetectTask reads; nothing here checks its fields.
     */
    private final CFG_MOTION_INFO motionInfo;
    private final OnSetMotionDetectResultListener listener;

    public SetMotionDetectTask(Device mLoginDevice, int channel, CFG_MOTION_INFO motionInfo,
                               OnSetMotionDetectResultListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.motionInfo = motionInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = "MotionDetect";
        in.nChannelID = channel;
        in.nCommandObject = motionInfo;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        // On failure the code comes from nErrorCode in the output, not from the SDK's last error.
        return CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSetMotionDetectResult(result);
        }
    }
}
