/*
 * Base fragment for soft-AP add screens. On creation it compares the phone's current Wi-Fi SSID
 * with the device hotspot SSID held by AddDeviceModel. If the phone is on that hotspot, it binds
 * the network through WifiHelper, and subclasses get this check by extending it.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

public abstract class SoftAPBaseFragment<T extends IBasePresenter> extends BaseMvpFragment<T>{
    /**
     * Returns null when Wi-Fi is unavailable or there is no connection info. Android usually
     * returns the SSID wrapped in double quotes.
     */
    public String getCurrentSsid(Context context) {
        String ssid = null;
        boolean isNetworkAvailable = NetWorkHelper.isWifiNetworkAvailable(context);
        WifiInfo mWifiInfo = WifiHelper.getCurrentWifiInfo();
        if (mWifiInfo != null && isNetworkAvailable) {
            LogHelper.d("blue", "softapbase 当前热点："+mWifiInfo.getSSID(), null);
            ssid = mWifiInfo.getSSID();
        }
        return ssid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ssid;
        // A detached fragment has no activity, so the whole check is skipped.
        if (getActivity() != null) {
            String current_ssid = getCurrentSsid(getActivity());
            ssid = AddDeviceModel.getInstance().getDeviceSsid();
            LogHelper.d("blue", "softapbase current ssid = "+current_ssid+", ssid = " + ssid, null);
            // The contains test tolerates the quotes: a current SSID of "\"DevAP\"" contains the
            // model's DevAP, so the network is bound.
            if (current_ssid != null && ssid != null && current_ssid.contains(ssid)) {
                //当前连接的是设备热点，绑定网络
                LogHelper.d("blue", "softapbase bindnetwork" ,null);
                WifiHelper.bindNetwork(getActivity());
            }
        }
    }
}
