/*
 * Renames a channel and then writes its encode configuration, reporting a single return code to
 * the listener.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetEncodeInfoWithNameTask extends BaseTask {
    private int channelId;

    private CFG_ENCODE_INFO encodeInfo;

    private String channelName;

    private OnSetEncodeInfoEXResultListener listener;

    public interface OnSetEncodeInfoEXResultListener {
        public void onSetEncodeInfoWithNameResult(int result);
    }

    public SetEncodeInfoWithNameTask(Device loginDevice, int channelId, String channelName, CFG_ENCODE_INFO encodeInfo,
                                     OnSetEncodeInfoEXResultListener listener) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.mLoginDevice = loginDevice;
        this.encodeInfo = encodeInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... task) {

        // The name is set first; a nonzero code here returns before the configuration is written,
        // so the listener's code comes from whichever step stopped the task.
        int setChannelNameRet = EncodeConfigServer.getInstance()
                .setChannelName(handle.handle, channelId, channelName);
        if (setChannelNameRet != 0) {
            return setChannelNameRet;
        }

        // Nothing reverts the name if this write fails, so a nonzero code here can follow a name
        // change that has already been applied.
        int setEncodeRet = EncodeConfigServer.getInstance().setEncodeConfig(handle.handle, channelId, encodeInfo);

        return setEncodeRet;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSetEncodeInfoWithNameResult(result);
        }
    }

}
