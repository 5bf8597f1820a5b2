/*
 * Writes a channel's "VideoColor" configuration through `ConfigManager.setNewDevConfig` and
 * reports 0 or an error code to the listener. On failure the code comes from
 * `INetSDK.GetLastError()`, not from `out.nErrorCode` as in the query task. A caller comparing
 * error codes from both tasks should therefore expect them to come from different sources.
 */
package com.mm.buss.cctv.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetVideoColorTask extends BaseTask {
    private SetVideoColorListener listener;
    private int channel;
    private AV_CFG_ChannelVideoColor colorInfo;

    public SetVideoColorTask(Device mLoginDevice,int channel,AV_CFG_ChannelVideoColor colorInfo,SetVideoColorListener listener ){
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.colorInfo = colorInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = "VideoColor";
        in.nChannelID = channel;
        // Unlike the query task, `colorInfo` is not replaced when null; it is sent exactly as the
        // caller supplied it.
        in.nCommandObject = this.colorInfo;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        if(!ConfigManager.instance().setNewDevConfig(loginHandle.handle, in, out)){
            //设置失败
            return INetSDK.GetLastError();
        }

        // Reached only when `setNewDevConfig` returned true, so 0 always means the write was
        // accepted.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(listener != null){
            listener.onSetVideoColorResult(result);
        }
    }

    public interface SetVideoColorListener{

        void onSetVideoColorResult(int ret);
    }
}
