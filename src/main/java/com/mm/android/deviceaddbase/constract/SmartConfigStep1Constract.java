/*
 * Contract for step 1: the presenter starts smart config, runs a countdown, opens Wi-Fi settings
 * or asks to enable Wi-Fi, and advances with next; the view shows connecting, the countdown and
 * messages.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/** 一键配网步骤 1 */

public interface SmartConfigStep1Constract {
    interface Presenter extends IBasePresenter {
        void startSmartConfig();

        void next();

        void openWifiSettings(Context context);

        void requestWifiEnable(Context context);

        void startCountdown();
    }

    interface View extends IBaseView {
        void showConnecting();

        void showCountdown(int countdown);

        void showMessage(String message);
    }
}
