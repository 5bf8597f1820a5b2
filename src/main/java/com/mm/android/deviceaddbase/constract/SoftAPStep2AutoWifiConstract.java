package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2AutoWifiConstract {
    /**
     * Presenter for automatic Wi-Fi connection; the settings and state checks need a Context.
     */
    interface Presenter extends IBasePresenter {
        void startAutoConnect();

        void stopAutoConnect();

        void openWifiSettings(Context context);

        void checkWifiState(Context context);
    }

    interface View extends IBaseView {
        void showAutoConnecting();

        void showWifiName(String name);

        void showDeviceInfo(DEVICE_NET_INFO_EX netInfo);

        void showWaiting();

        boolean isWifiConnected();

        /**
         * Takes a countdown value, not a percentage.
         */
        void showProgress(int countdown);
    }
}
