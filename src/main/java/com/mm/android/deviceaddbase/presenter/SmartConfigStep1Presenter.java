/*
 * Shows the phone's current Wi-Fi name for smart config and runs a one-second countdown on the
 * main thread. next cancels any pending tick before showing the connecting state.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.deviceaddbase.constract.SmartConfigStep1Constract;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The Wi-Fi name and password page of smart config: the name is the phone's Wi-Fi; the countdown
 * before the next step ticks once a second.
 */
public class SmartConfigStep1Presenter<T extends SmartConfigStep1Constract.View> extends BasePresenter<T> implements SmartConfigStep1Constract.Presenter {

    private static final int COUNTDOWN = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countdown;

    public SmartConfigStep1Presenter(T view, Context context) {
        super(view);
    }

    @Override
    public void startSmartConfig() {
        WifiInfo info = WifiHelper.getConnectedWifiInfo();
        mView.get().showMessage(info == null ? "" : info.getSSID().replace("\"", ""));
    }

    @Override
    public void next() {
        // Clears every pending message on the handler, which ends a running countdown.
        handler.removeCallbacksAndMessages(null);
        mView.get().showConnecting();
    }

    @Override
    public void openWifiSettings(Context context) {
        WifiHelper.openWifiSettings(context);
    }

    @Override
    public void requestWifiEnable(Context context) {
        WifiHelper.openWifi();
    }

    @Override
    public void startCountdown() {
        countdown = COUNTDOWN;
        // Restarting drops the previous chain, so two countdowns never tick together.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                T view = mView.get();
                if (view == null || !view.isViewActive()) {
                    // A closed page ends the chain because nothing is posted again.
                    return;
                }
                view.showCountdown(countdown);
                // Post-decrement: the view sees 3, 2, 1 and 0 one second apart. The chain stops
                // after showing 0, leaving the field at -1.
                if (countdown-- > 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }
}
