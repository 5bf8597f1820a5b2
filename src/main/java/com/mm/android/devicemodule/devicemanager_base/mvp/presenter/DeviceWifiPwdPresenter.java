/*
 * dispatchIntentData reads the network and the device and shows the network's name. connectWifi
 * sends the typed password through the shared cloud helper. On success it hands the network name
 * and the device serial to the view; on failure it shows a toast. Both intent extras must be
 * present before connectWifi, which reads them on the worker thread.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiPwdConstract;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Joins a cloud device ("deviceEntity") to a network that needs a password ("wifiInfo"); the
 * wait screen then watches the device report it.
 */
public class DeviceWifiPwdPresenter<T extends DeviceWifiPwdConstract.View> extends DeviceWifiCloudPresenter<T> implements DeviceWifiPwdConstract.Presenter {
    private WifiInfo wifi;
    private DeviceEntity device;

    public DeviceWifiPwdPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        wifi = (WifiInfo) intent.getSerializableExtra("wifiInfo");
        device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        if (wifi != null) {
            // the network the password is for
            mView.get().showSavedPassword(wifi.getSSID());
        }
    }

    @Override
    public WifiInfo getWifiInfo() {
        return wifi;
    }

    @Override
    public void connectWifi() {
        // The password is read on the main thread before the worker starts, so the worker never
        // touches the view.
        final String password = mView.get().getPwd();
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        cloud(() -> ProviderManager.getSaasService().setDeviceNetworkMode(device.getSN(), wifi.getSSID(), password, true, TIMEOUT), (error, done) -> {
            // A null or false answer counts as failure, the same as an error code.
            if (error == 0 && Boolean.TRUE.equals(done)) {
                mView.get().showWifiCredentials(wifi.getSSID(), device.getSN());
            } else {
                mView.get().showToastInfo(R.string.devset_wifi_join_failed);
            }
        });
    }
}
