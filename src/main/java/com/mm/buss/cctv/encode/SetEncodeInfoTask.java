/*
 * Writes a caller-supplied encode configuration to one channel of a logged-in device and reports
 * the device's return code to the listener.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetEncodeInfoTask extends BaseTask {
    private int channelId;

    private CFG_ENCODE_INFO encodeInfo;

    private OnSetEncodeInfoResultListener listener;

    public interface OnSetEncodeInfoResultListener {
        public void onSetEncodeInfoResult(int result);
    }

    public SetEncodeInfoTask(Device loginDevice, int channelId, CFG_ENCODE_INFO encodeInfo,
                             OnSetEncodeInfoResultListener listener) {
        this.channelId = channelId;
        this.mLoginDevice = loginDevice;
        // The object is stored by reference, not copied, so changes the caller makes before doTask
        // runs are what get written.
        this.encodeInfo = encodeInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... task) {
        // The code is passed through unchanged, and the listener gets no other data.
        int result = EncodeConfigServer.getInstance().setEncodeConfig(handle.handle, channelId, encodeInfo);

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSetEncodeInfoResult(result);
        }
    }

}
