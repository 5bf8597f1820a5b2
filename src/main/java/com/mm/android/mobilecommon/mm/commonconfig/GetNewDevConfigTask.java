/*
 * Runs one read of a named configuration as a BaseTask. doTask builds the request from the channel
 * and name given to the constructor and points the output at the caller's struct, so
 * CommonConfigServer fills it in place; it returns 0 on success or the error code. onPostExecute
 * then passes that result, the channel and the same struct to the listener.
 */
package com.mm.android.mobilecommon.mm.commonconfig;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

/**
 * Reads one named configuration of a device's channel into the struct given, and hands it to
 * the listener.
 */
public class GetNewDevConfigTask extends BaseTask {

    public interface OnGetNewDevConfigResultListener {
        void OnGetNewDevConfigResult(int result, int channel, Object config);
    }

    private final int channel;
    private final String name;
    private final Object config;
    private final OnGetNewDevConfigResultListener listener;

    public GetNewDevConfigTask(Device device, int channel, String name, Object config,
                               OnGetNewDevConfigResultListener listener) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.name = name;
        this.config = config;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = name;
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = config;
        // Success gives 0; failure gives the error code that CommonConfigServer stored in out.
        return CommonConfigServer.instance().getNewDevConfig(loginHandle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no listener, the result is simply dropped.
        if (listener != null) {
            listener.OnGetNewDevConfigResult(result, channel, config);
        }
    }
}
