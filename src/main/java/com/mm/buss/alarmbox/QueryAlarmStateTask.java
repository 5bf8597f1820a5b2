/*
 * Fetches the "Alarm" configuration for one channel through CommonConfigServer and returns it to a
 * listener. The caller supplies the object to be filled, and doTask wraps it in an
 * OUT_GetNewDevConfig. onPostExecute hands the same caller object back, with 0 on success or the
 * code the server left in nErrorCode.
 */
package com.mm.buss.alarmbox;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class QueryAlarmStateTask extends BaseTask {
    private OnQueryAlarmStateListener listener;
    private int channelId;
    /**
     * Caller-owned target. The listener receives this same reference, not a copy.
     */
    private Object outData;

    public interface OnQueryAlarmStateListener {
        public void onAlarmStateQueried(int error, Object outData);
    }

    public QueryAlarmStateTask(Device device, int channelId, Object outData, OnQueryAlarmStateListener l) {
        this.channelId = channelId;
        this.mLoginDevice = device;
        this.outData = outData;
        this.listener = l;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        IN_GetNewDevConfig inData = new IN_GetNewDevConfig();
        inData.nChannelID = channelId;
        inData.nStrCommand = "Alarm";

        // This local shadows the field. this.outData, the caller's object, is placed inside the
        // wrapper for the server to fill.
        OUT_GetNewDevConfig outData = new OUT_GetNewDevConfig();
        outData.outData = this.outData;
        if(CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inData, outData)) {
            return 0;
        } else {
            // On failure the error comes from the wrapper, not from INetSDK.GetLastError.
            return outData.nErrorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (null != listener) {
            listener.onAlarmStateQueried(result, outData);
        }
    }
}
