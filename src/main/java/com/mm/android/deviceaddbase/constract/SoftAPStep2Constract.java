/*
 * Contract for the second SoftAP step: the presenter connects to the AP and advances with next.
 * The view shows connecting, the device name, a DEVICE_NET_INFO_EX, an SSID hint, or an error.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2Constract {
    interface Presenter extends IBasePresenter {
        void connectAp();

        void next();
    }

    interface View extends IBaseView {
        void showConnecting();

        void showDeviceName(String name);

        void showNetworkInfo(DEVICE_NET_INFO_EX info);

        void showSsidHint(String ssid);

        void showError(String ssid);
    }
}
