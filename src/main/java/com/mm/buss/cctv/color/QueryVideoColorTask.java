/*
 * Reads a channel's "VideoColor" configuration through `ConfigManager` into a
 * `AV_CFG_ChannelVideoColor` object. The result is 0 on success or the `nErrorCode` left in the
 * OUT object, and `onPostExecute` passes it to the listener. The values themselves are not passed
 * along; they reach the caller only through the object given to the constructor.
 */
package com.mm.buss.cctv.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class QueryVideoColorTask extends BaseTask {
    private int channel;
    private QueryVideoColorListener listener;
    private AV_CFG_ChannelVideoColor colorInfo;

    public QueryVideoColorTask(Device mLoginDevice,int channel,AV_CFG_ChannelVideoColor colorInfo,QueryVideoColorListener listener){
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.colorInfo = colorInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // A null argument is tolerated, but the new object lives only in this task, so the values
        // read are then unreachable from outside.
        if(this.colorInfo == null){
            this.colorInfo = new AV_CFG_ChannelVideoColor();
        }
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "VideoColor";
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        // `outData` refers to the same object as `colorInfo`, so a successful read fills the
        // object the caller passed in.
        out.outData = this.colorInfo;
        if (!ConfigManager.instance().getNewDevConfig(loginHandle.handle, in, out)){
            //获取失败
            return out.nErrorCode;
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(listener != null){
            listener.onQueryVideoColorResult(result);
        }

    }

    public interface QueryVideoColorListener{

        void onQueryVideoColorResult(int ret);
    }
}
