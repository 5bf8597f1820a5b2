/*
 * Turns an access-point result struct into rows showing each SSID with a divider and a lock icon.
 * The struct is set as a whole through setSsids, and row data is read straight from its stuInfo
 * array by position.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.android.mobilecommon.utils.StringUtility;

/**
 * The Wi-Fi networks a device sees (its access-point answer), with a lock on secured ones.
 */
public class SSIDSAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Null until setSsids is called; getCount treats null as no rows.
     */
    private NET_OUT_WLAN_ACCESSPOINT ssids;

    public SSIDSAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify the list, so new data shows only after the caller calls
     * notifyDataSetChanged.
     */
    public void setSsids(NET_OUT_WLAN_ACCESSPOINT ssids) {
        this.ssids = ssids;
    }

    @Override
    public int getCount() {
        // Caps the row count at the array length, so a reported nCount of 40 with 32 entries gives
        // 32 rows and never indexes past the array.
        return ssids == null ? 0 : Math.min(ssids.nCount, ssids.stuInfo.length);
    }

    @Override
    public Object getItem(int position) {
        return ssids.stuInfo[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_soft_ap_step5_show_wifi_list_item_phone, parent, false);
        }
        NET_WLAN_ACCESSPOINT_INFO info = ssids.stuInfo[position];
        // The SSID arrives as a byte array and is converted once, then used for both the label and
        // the SPUtils lookup.
        String ssid = StringUtility.byteArray2String(info.szSSID);
        ((TextView) convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_text)).setText(ssid);
        // The divider is hidden above the first row only.
        convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        ImageView lock = convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_lock);
        // No lock is shown when both the auth mode and encryption fields are zero; INVISIBLE keeps
        // the icon's space so labels stay aligned.
        if (info.nAuthMode == 0 && info.nEncrAlgr == 0) {
            lock.setVisibility(View.INVISIBLE);
        } else {
            lock.setVisibility(View.VISIBLE);
            // Other networks get the unlocked icon when SPUtils.contains reports the SSID, and the
            // locked icon otherwise.
            lock.setImageResource(SPUtils.contains(ssid) ? R.drawable.devicemanager_adddevice_wifilist_unlock_n
                    : R.drawable.devicemanager_adddevice_wifilist_lock_n);
        }
        return convertView;
    }
}
