/*
 * Contract for the third SoftAP step built on getters: the presenter gives the Wi-Fi SSID and
 * password, and the view gives its names and clears its inputs.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep3Constract {
    interface Presenter extends IBasePresenter {
        void next();

        String getWifiSsid();

        String getPwd();
    }

    interface View extends IBaseView {
        String getSsid();

        String getDeviceName();

        void clearInputs();

        String getWifiName();
    }
}
