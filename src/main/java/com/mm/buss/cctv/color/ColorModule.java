/*
 * Synchronized lazy singleton that both color tasks use as their listener; it forwards their
 * result codes to a single registered `ColorCallBack`. Because the callback is one shared field,
 * each task's result goes to whichever callback is set when that task finishes. A query for
 * channel -1 is answered at once with -1 and no task is started.
 */
package com.mm.buss.cctv.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.android.mobilecommon.entity.db.Device;

public class ColorModule implements QueryVideoColorTask.QueryVideoColorListener, SetVideoColorTask.SetVideoColorListener {
    private static ColorModule instance = null;
    private ColorCallBack callBack = null;

    public static synchronized ColorModule getInstance(){
        if(instance == null){
            instance = new ColorModule();
        }
        return instance;
    }

    @Override
    public void onQueryVideoColorResult(int ret) {
        if(callBack != null){
            callBack.onQueryColorResult(ret);
        }
    }

    @Override
    public void onSetVideoColorResult(int ret) {
        if(callBack != null){
            callBack.onSetColorResult(ret);
        }
    }

    /**
     * `colorInfo` is filled by the task; if it is null the task allocates its own object, and the
     * caller then cannot see the values that were read.
     */
    public void queryVideoColor(Device device, int channel, AV_CFG_ChannelVideoColor colorInfo){
        // Channel -1 is rejected before any device call, and the callback gets -1 as the result
        // code.
        if(channel == -1){
            if(callBack != null){
                callBack.onQueryColorResult(-1);
            }
            return;
        }

        QueryVideoColorTask task = new QueryVideoColorTask(device, channel, colorInfo,this);
        task.execute();
    }

    public void setVideoColor(Device device, int channel, AV_CFG_ChannelVideoColor colorInfo){
        SetVideoColorTask task = new SetVideoColorTask(device, channel, colorInfo, this);
        task.execute();
    }

public interface ColorCallBack{
    void onSetColorResult(int ret);

    void onQueryColorResult(int retCode);
}

    /**
     * Replaces any earlier callback; passing null silences results from tasks still running.
     */
    public void setCallBack(ColorCallBack callBack) {
        this.callBack = callBack;
    }
}
