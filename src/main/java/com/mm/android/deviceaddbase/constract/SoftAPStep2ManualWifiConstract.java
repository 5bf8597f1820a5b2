/*
 * Contract for the manual Wi-Fi branch: the presenter submits the entry, cancels the connection or
 * advances with next. The view shows the Wi-Fi name, device name and info, an input error,
 * connecting, and progress from a countdown.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2ManualWifiConstract {
    interface Presenter extends IBasePresenter {
        void submitManualWifi();

        void cancelConnect();

        void next();
    }

    interface View extends IBaseView {
        void showWifiName(String name);

        void showDeviceInfo(DEVICE_NET_INFO_EX netInfo);

        void showInputError();

        void showConnecting();

        void showDeviceName(String deviceName);

        void showProgress(int countdown);
    }
}
