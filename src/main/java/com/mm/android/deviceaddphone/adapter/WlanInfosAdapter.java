/*
 * Lists Wi-Fi networks by SSID, each with a lock icon that shows the network's security state. The
 * icon is hidden for a network whose auth mode and encryption algorithm are both 0. For other
 * networks it shows the unlock image when SPUtils contains the SSID and the lock image otherwise.
 * setWlanInfos must be called before the list is drawn, because getCount reads the list directly
 * and fails while it is null. getItem returns null, so callers take a row's WlanInfo from their
 * own copy of the list by position.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public class WlanInfosAdapter extends BaseAdapter {

    private Context context;

    private List<WlanInfo> wlanInfos;

    class SSIDSViewHolder {
        ImageView lockIcon;
        TextView ssidText;
        View divider;
    }

    public WlanInfosAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference without notifying the list, so the caller triggers a redraw after
     * replacing it.
     */
    public void setWlanInfos(List<WlanInfo> wlanInfos) {
        this.wlanInfos = wlanInfos;
    }

    @Override
    public int getCount() {
        return wlanInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SSIDSViewHolder holder = null;
        // 重用converView
        if (convertView == null) {
            holder = new SSIDSViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_soft_ap_step5_show_wifi_list_item_phone,
                    null);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_lock);
            holder.ssidText = (TextView) convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_text);
            holder.divider = convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_line);
            convertView.setTag(holder);
        } else {
            holder = (SSIDSViewHolder) convertView.getTag();
        }
        // The first row hides its divider, so lines only appear between rows. Both branches are
        // needed because recycled rows keep their old visibility.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        String ssid = wlanInfos.get(position).getWlanSSID();
        holder.ssidText.setText(ssid);
        // A network is open only when both values are 0. INVISIBLE rather than GONE keeps the
        // icon's space, so SSID text stays aligned with rows that show a lock.
        if (wlanInfos.get(position).getWlanAuthMode() == 0 && wlanInfos.get(position).getWlanEncrAlgr() == 0) {
            holder.lockIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
            // The lookup is keyed by the SSID string itself. Two networks with the same SSID
            // therefore get the same image.
            if (SPUtils.contains(ssid)) {
                holder.lockIcon.setImageResource(R.drawable.devicemanager_adddevice_wifilist_unlock_n);
            } else {
                holder.lockIcon.setImageResource(R.drawable.devicemanager_adddevice_wifilist_lock_n);
            }
        }
        return convertView;
    }

}
