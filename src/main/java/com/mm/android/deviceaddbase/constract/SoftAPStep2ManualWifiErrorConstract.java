/*
 * Contract for the manual Wi-Fi error screen: the presenter goes on with next or dismisses. The
 * view shows the device name, a DEVICE_NET_INFO_EX, a connecting state and a password hint.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2ManualWifiErrorConstract {
    interface Presenter extends IBasePresenter {
        void next();

        void dismiss();
    }

    interface View extends IBaseView {

        void showDeviceName(String deviceName);

        void showDeviceInfo(DEVICE_NET_INFO_EX netInfo);

        void showConnecting();

        void showPasswordHint(String message);
    }
}
