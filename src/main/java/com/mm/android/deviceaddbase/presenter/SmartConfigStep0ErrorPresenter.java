package com.mm.android.deviceaddbase.presenter;

import android.content.Context;

import com.mm.android.deviceaddbase.constract.SmartConfigStep0ErrorConstract;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The "no Wi-Fi" page of smart config: opens the Wi-Fi settings, and goes back once the phone is
 * on a Wi-Fi.
 */
public class SmartConfigStep0ErrorPresenter<T extends SmartConfigStep0ErrorConstract.View> extends BasePresenter<T> implements SmartConfigStep0ErrorConstract.Presenter {

    public SmartConfigStep0ErrorPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void openWifiSettings(Context context) {
        WifiHelper.openWifiSettings(context);
    }

    @Override
    public void retryConnect(Context context) {
        if (OnlineSearchNoWifiPresenter.isWifiConnected(context)) {
            mView.get().showRetry();
        }
    }
}
