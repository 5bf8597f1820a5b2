/*
 * Chooses the follow-up shown after the offline tip from the config way recorded in the shared add
 * model.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;

import com.mm.android.deviceaddbase.constract.OfflineTipConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The "device offline" page: trying again goes back to the config way the flow used.
 */
public class OfflineTipPresenter<T extends OfflineTipConstract.View> extends BasePresenter<T> implements OfflineTipConstract.Presenter {

    public OfflineTipPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void onTipConfirm() {
        int way = AddDeviceModel.getInstance().getSettingNetConfigWay();
        // SoftAP gets a retry hint and wired gets a network tip.
        if (way == AddDeviceModel.CONFIG_TYPE_SOFT_AP) {
            mView.get().showRetryHint();
        } else if (way == AddDeviceModel.CONFIG_TYPE_WIRED) {
            mView.get().showNetworkTip();
        } else {
            // Any other recorded way gets the help page instead of a retry.
            mView.get().showHelp();
        }
    }
}
