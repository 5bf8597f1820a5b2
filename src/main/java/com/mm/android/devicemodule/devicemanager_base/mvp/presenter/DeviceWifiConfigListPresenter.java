/*
 * dispatchIntentData keeps the device and its current network from the intent. openWifiSettings
 * shows the current network, then reads the device's network list through the shared cloud helper
 * and sets one of four view states. connectWifi stores the picked network before asking the cloud
 * to join it, so getSelectedWifi returns it whatever the outcome. Each cloud answer reaches the
 * view on the main thread after the progress dialog is hidden, and is dropped if the view is no
 * longer active.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiConfigListConstract;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * The Wi-Fi networks a cloud device ("deviceEntity") sees, read from the cloud, and the network it
 * is on ("curWifiInfo"). An open network is joined from here; the wait screen then watches the
 * device report it. View states: 0 list, 1 read failed, 2 none seen, 3 device offline.
 */
public class DeviceWifiConfigListPresenter<T extends DeviceWifiConfigListConstract.View> extends DeviceWifiCloudPresenter<T> implements DeviceWifiConfigListConstract.Presenter {
    private DeviceEntity device;
    private CurWifiInfo currentWifi;
    private WifiInfo selectedWifi;

    public DeviceWifiConfigListPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        currentWifi = (CurWifiInfo) intent.getSerializableExtra("curWifiInfo");
    }

    @Override
    public CurWifiInfo getCurrentWifi() {
        return currentWifi;
    }

    @Override
    public DeviceEntity getDevice() {
        return device;
    }

    @Override
    public WifiInfo getSelectedWifi() {
        return selectedWifi;
    }

    @Override
    public void openWifiSettings(Context context) {
        // The name shown is empty unless the link is enabled and has an SSID; the second argument
        // is the link state alone.
        mView.get().showConnectResult(currentWifi != null && currentWifi.isLinkEnable() && currentWifi.getSSID() != null ? currentWifi.getSSID() : "",
                currentWifi != null && currentWifi.isLinkEnable());
        // A device counts as online only if its status is "true" in any letter case. A missing
        // device or any other status shows state 3 without a cloud call.
        if (device == null || !"true".equalsIgnoreCase(device.getIsOnline())) {
            mView.get().showWifiState(3);
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        cloud(() -> ProviderManager.getSaasService().queryDeviceWifiConfig(device.getSN(), TIMEOUT), (error, config) -> {
            // Any error code, or no config, shows state 1; a config without networks shows state
            // 2.
            if (error != 0 || config == null) {
                mView.get().showWifiState(1);
                return;
            }
            List<WifiInfo> networks = config.getWLan();
            if (networks == null || networks.isEmpty()) {
                mView.get().showWifiState(2);
                return;
            }
            mView.get().showWifiState(0);
            mView.get().showWifiList(networks);
        });
    }

    /** Joins an open network (no password). */
    @Override
    public void connectWifi(final WifiInfo wifi) {
        selectedWifi = wifi;
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The empty password means only open networks are joined here. Success needs error 0 and a
        // TRUE answer, so a null answer counts as failure.
        cloud(() -> ProviderManager.getSaasService().setDeviceNetworkMode(device.getSN(), wifi.getSSID(), "", true, TIMEOUT), (error, done) -> {
            if (error == 0 && Boolean.TRUE.equals(done)) {
                // the wait screen watches the device report the network
                mView.get().showWifiError(wifi.getSSID(), device.getSN());
            } else {
                mView.get().showToastInfo(R.string.devset_wifi_join_failed);
            }
        });
    }
}
