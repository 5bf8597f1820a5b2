/*
 * Shows one row per search result in the platform's two-line list item, with the serial on top and
 * the IP below. The list passed in is used directly, so each redraw reflects that list's current
 * contents.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;

import java.util.List;

/**
 * The devices a LAN search found: serial and address per row.
 */
public class DeviceOnlineAdapter extends BaseAdapter {

    private final Context context;
    private final List<DeviceSearchInfo> devices;

    public DeviceOnlineAdapter(Context context, List<DeviceSearchInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and reused; each bind overwrites both texts, so nothing from a
        // previous row remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DeviceSearchInfo info = devices.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getSn());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(info.getIp());
        return convertView;
    }
}
