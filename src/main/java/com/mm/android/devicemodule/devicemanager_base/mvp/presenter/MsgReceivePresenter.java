/*
 * Reads and writes one channel's alarm-push switch on the cloud, keyed by the serial and channel
 * taken from the launch intent. dispatchIntentData must run first; before it both fields are null
 * and are passed as such. The view always receives a plain boolean, and a failed write also shows
 * a toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.MsgReceiveConstract;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Whether the phone receives the alarm messages of one channel of a cloud device ("deviceSN",
 * "channelNum").
 */
public class MsgReceivePresenter<T extends MsgReceiveConstract.View> extends CloudSettingPresenter<T> implements MsgReceiveConstract.Presenter {
    private String deviceSn;
    private String channelId;

    public MsgReceivePresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        deviceSn = intent.getStringExtra("deviceSN");
        channelId = intent.getStringExtra("channelNum");
    }

    public void loadMsgReceive() {
        // A failed query, a null config or any status other than 1 all show the switch as off.
        cloud(() -> ProviderManager.getSaasService().queryPushConfig(deviceSn, channelId, TIMEOUT),
                (error, config) -> mView.get().showReceiveState(error == 0 && config != null && config.getStatus() == 1));
    }

    @Override
    public void setMsgReceive(final boolean receive) {
        cloud(() -> ProviderManager.getSaasService().setDeviceAlarmPush(deviceSn, channelId, "", "", "", receive, TIMEOUT),
                (error, done) -> {
                    // On failure the switch is shown as the opposite of the request, undoing the
                    // user's toggle; for example, asking for true and getting an error shows
                    // false.
                    mView.get().showReceiveState(error == 0 ? receive : !receive);
                    if (error != 0) {
                        mView.get().showToastInfo(com.mm.android.devicemodule.R.string.common_msg_save_cfg_failed, 0);
                    }
                });
    }
}
