/*
 * Joins an alarm hub to a Wi-Fi network. The SSID is taken from the intent and shown at once, then
 * sent later with the typed password through setDeviceNetworkMode.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingWifiEditConstract;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Joins an alarm hub to a Wi-Fi network (intent "ssid") with the password typed.
 */
public class ArcNetworkSettingWifiEditPresenter<T extends ArcNetworkSettingWifiEditConstract.View> extends ArcDevicePresenter<T> implements ArcNetworkSettingWifiEditConstract.Presenter {

    /**
     * This is set by dispatchIntentData and read inside the cloud call. The intent must be
     * dispatched before saveWifiPassword, or the call sends null.
     */
    private String ssid;

    public ArcNetworkSettingWifiEditPresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // The base presenter handles the intent first, before this presenter reads the SSID.
        super.dispatchIntentData(intent);
        ssid = intent.getStringExtra("ssid");
        mView.get().showWifiName(ssid);
    }

    @Override
    public void saveWifiPassword(final String password) {
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                // Unlike the other hub calls, this one passes only the hub's SN, without its user
                // name and password.
                return ProviderManager.getSaasService().setDeviceNetworkMode(hub.getSN(), ssid, password, true, TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                // A true answer shows the saved text, and false shows the join-failed text.
                view.showToastInfo(saved ? com.mm.android.devicemodule.R.string.device_saved : com.mm.android.devicemodule.R.string.devset_wifi_join_failed);
            }
        }, null);
    }
}
