/*
 * Requires a Wi-Fi connection for the smart-config guide and passes the phone's current network
 * name to the view before moving on to step 1.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.mm.android.deviceaddbase.constract.SmartConfigStep0Constract;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The smart-config guide: the phone must be on a Wi-Fi, whose name the device will get.
 */
public class SmartConfigStep0Presenter<T extends SmartConfigStep0Constract.View> extends BasePresenter<T> implements SmartConfigStep0Constract.Presenter {

    public SmartConfigStep0Presenter(T view) {
        super(view);
    }

    @Override
    public void startConfig() {
        // Recorded in the shared add model, where the offline tip page reads the config way.
        AddDeviceModel.getInstance().setSettingNetConfigWay(AddDeviceModel.CONFIG_TYPE_SMART_CONFIG);
    }

    @Override
    public void checkWifi(Context context) {
        if (!OnlineSearchNoWifiPresenter.isWifiConnected(context)) {
            mView.get().showNoWifi();
            return;
        }
        WifiInfo info = WifiHelper.getConnectedWifiInfo();
        // The SSID may come wrapped in double quotes, which are stripped. A null WifiInfo gives an
        // empty name, but the flow still moves on to step 1.
        String ssid = info == null ? "" : info.getSSID().replace("\"", "");
        mView.get().showSsid(ssid);
        mView.get().goStep1();
    }
}
