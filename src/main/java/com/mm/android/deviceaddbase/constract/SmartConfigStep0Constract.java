/*
 * Contract for step 0: the presenter checks Wi-Fi against a Context and starts configuration; the
 * view shows the SSID, reports no Wi-Fi, or moves to step 1.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/** 一键配网步骤 0 */

public interface SmartConfigStep0Constract  {
    interface Presenter extends IBasePresenter {
        void startConfig();

        void checkWifi(Context context);
    }

    interface View extends IBaseView {
        void showNoWifi();

        void goStep1();

        void showSsid(String name);
    }
}
