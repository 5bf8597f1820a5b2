/*
 * Sends a caller-supplied shelter configuration to one channel through
 * `BlindDetectServer.setBlindDetectConfig`. The listener then receives that method's result, which
 * is 0 on success or the config error code. The object is passed on unchanged, so the caller must
 * fill in every field it wants written.
 */
package com.mm.buss.cctv.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * 设置遮挡检测
 */

public class SetBlindDetectTask extends BaseTask {
    private int channel;
    private OnSetBlindDetectResultListener listener;
    private CFG_SHELTER_INFO shelterInfo;

    public SetBlindDetectTask(Device mLoginDevice, int channel,
                              CFG_SHELTER_INFO shelterInfo, OnSetBlindDetectResultListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.shelterInfo = shelterInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // The server's code is returned unchanged, so the listener sees exactly 0 or the config
        // server's error code.
        return BlindDetectServer.getInstance().setBlindDetectConfig(loginHandle.handle,
                channel, shelterInfo);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (listener != null) {
            listener.onSetBlindDetectResult(integer);
        }
    }

    public interface OnSetBlindDetectResultListener {
        void onSetBlindDetectResult(int iRet);
    }
}
