/*
 * Writes a channel's "RainBrush" config so the wiper sweeps countLimit times, timeInterval apart,
 * and reports the outcome. doTask fills a CFG_RAINBRUSH_INFO from the constructor values and wraps
 * it in an IN_SetNewDevConfig for that channel. It sends this through
 * CommonConfigServer.setNewDevConfig. The result is 0 when that call returns true, otherwise the
 * nErrorCode the call left in its out object. onPostExecute then passes the result to the
 * listener.
 */
package com.mm.buss.cctv.remotedevice;

import com.company.NetSDK.CFG_RAINBRUSH_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Sets a camera's rain brush (wiper) to sweep countLimit times, timeInterval seconds apart: the
 * channel's "RainBrush" config.
 */
public class SetRainBrushControlTask extends BaseTask {
    public interface OnSetRainBrushControlListener {
        void onRainBrushResult(int errorCode);
    }

    /**
     * Copied into nMoveCount as given, with no range check; timeInterval goes into nInterval the
     * same way.
     */
    private final int countLimit;
    private final OnSetRainBrushControlListener listener;
    private final int channel;
    private final int timeInterval;

    public SetRainBrushControlTask(Device mLoginDevice, int countLimit, OnSetRainBrushControlListener listener,
                                   int channel, int timeInterval) {
        this.mLoginDevice = mLoginDevice;
        this.countLimit = countLimit;
        this.listener = listener;
        this.channel = channel;
        this.timeInterval = timeInterval;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        CFG_RAINBRUSH_INFO info = new CFG_RAINBRUSH_INFO();
        info.nMoveCount = countLimit;
        info.nInterval = timeInterval;
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = "RainBrush";
        in.nChannelID = channel;
        in.nCommandObject = info;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        // The out object is read only when the set fails, so on success its nErrorCode plays no
        // part in the result.
        return CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With a null listener the result is simply dropped.
        if (listener != null) {
            listener.onRainBrushResult(result);
        }
    }
}
