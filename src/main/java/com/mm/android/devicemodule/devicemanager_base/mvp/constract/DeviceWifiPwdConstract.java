/*
 * Defines the view and presenter pair for a Wi-Fi password step. connectWifi takes no arguments,
 * so the password a presenter needs can be pulled from View.getPwd.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceWifiPwdConstract {
    interface View extends IBaseView {
        void showWifiCredentials(String ssid, String pwd);

        /**
         * Returns what the user typed. A presenter reads it on demand, so the view owns the input
         * field's current value.
         */
        String getPwd();

        void showSavedPassword(String pwd);

        void showCurrentWifi(CurWifiInfo info);
    }

    interface Presenter extends IBasePresenter {
        WifiInfo getWifiInfo();

        void connectWifi();
    }
}
