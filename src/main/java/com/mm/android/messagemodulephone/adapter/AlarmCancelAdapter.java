/*
 * Lists alarm-box devices by name in plain single-line rows, so the user can pick the box whose
 * alarm to cancel. The list is given at construction and can be swapped later with setDeviceList,
 * which redraws.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm boxes that pushed alarms, offered for cancelling their alarm: one row per box name.
 */
public class AlarmCancelAdapter extends BaseAdapter {

    private final Context context;
    private List<Device> devices;

    public AlarmCancelAdapter(Context context, List<Device> devices) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never read a null list.
        this.devices = devices == null ? new ArrayList<Device>() : devices;
    }

    public void setDeviceList(List<Device> devices) {
        this.devices = devices == null ? new ArrayList<Device>() : devices;
        notifyDataSetChanged();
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
        // Rows are recycled: a row is inflated only when the list offers none to reuse, and its
        // text is then overwritten for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(devices.get(position).getDeviceName());
        return convertView;
    }
}
