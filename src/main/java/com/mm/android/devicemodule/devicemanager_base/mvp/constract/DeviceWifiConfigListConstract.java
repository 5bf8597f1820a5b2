/*
 * Pairs a Wi-Fi presenter, which exposes the device and the current and selected networks and
 * connects to a chosen WifiInfo, with a view that shows networks, current Wi-Fi, state, and
 * connect results or errors.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceWifiConfigListConstract {
    public interface Presenter extends IBasePresenter {
        CurWifiInfo getCurrentWifi();

        void openWifiSettings(Context context);

        DeviceEntity getDevice();

        void connectWifi(WifiInfo selectedWifi);

        WifiInfo getSelectedWifi();
    }

    public interface View extends IBaseView {
        void showWifiList(List<WifiInfo> wifiInfos);

        void showCurrentWifi(CurWifiInfo curWifiInfo);

        void showWifiState(int wifiState);

        /**
         * Reports the SSID with the boolean, so the view can name the network a connect outcome
         * belongs to.
         */
        void showConnectResult(String wifiSsid, boolean appConnectState);

        void showWifiError(String cmd, String errorMsg);
    }
}
