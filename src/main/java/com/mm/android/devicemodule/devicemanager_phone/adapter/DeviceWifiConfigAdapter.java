/*
 * Binds WifiInfo rows by showing the SSID, with a lock icon whenever the auth string is not "OPEN"
 * (case-insensitive).
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

public class DeviceWifiConfigAdapter extends DHBaseAdapter<WifiInfo> {

    public DeviceWifiConfigAdapter(Context context,int layoutId) {
        super(context,layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, WifiInfo wifiInfo, int position, ViewGroup parent) {
        TextView wifiNameTv = holder.findViewById(R.id.device_module_wifi_config_text);
        ImageView lockIV = holder.findViewById(R.id.device_module_wifi_config_lock);
        wifiNameTv.setText(wifiInfo.getSSID());
        // INVISIBLE keeps the icon's space, so names line up whether or not the lock shows. A null
        // auth makes equalsIgnoreCase return false, so the lock is shown.
        lockIV.setVisibility("OPEN".equalsIgnoreCase(wifiInfo.getAuth()) ? View.INVISIBLE : View.VISIBLE);
    }
}
