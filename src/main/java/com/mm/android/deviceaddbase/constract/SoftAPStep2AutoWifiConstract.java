/*
 * Contract for the automatic Wi-Fi branch of the second SoftAP step. The presenter starts the auto
 * connect, shows the security code, and registers and unregisters a network receiver. The view
 * reports whether Wi-Fi is connected, shows an error, the code or its visibility, and goes to
 * password init with a DEVICE_NET_INFO_EX or to step 3.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2AutoWifiConstract {
    /**
     * Presenter for automatic Wi-Fi connection; the network receiver calls need a Context.
     */
    interface Presenter extends IBasePresenter {
        void startAutoConnect();

        void showSecurityCode();

        void registerNetworkReceiver(Context context);

        void unregisterNetworkReceiver(Context context);
    }

    interface View extends IBaseView {
        void showAutoWifiError();

        void showSecurityCode(String code);

        void goInitPwd(DEVICE_NET_INFO_EX netInfo);

        void goStep3();

        boolean isWifiConnected();

        void setSecurityCodeVisibility(int visibility);
    }
}
