/*
 * Feeds a ListView one row per Device, showing only the device name. setDevices keeps the caller's
 * list reference without notifying the view, so the caller refreshes the list itself; until a list
 * is set the adapter reports no rows.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

public class AlarmDeviceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Device> devices;

    public AlarmDeviceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDevices(ArrayList<Device> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        if (devices != null) {
            return devices.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (devices != null) {
            return devices.get(position);
        }
        // With no list set this returns the Integer 0, not a Device.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its TextView cached in a ViewHolder tag; a recycled row takes
        // the holder back from its tag, skipping another lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_module_alarm_device_item, null);
            viewHolder = new ViewHolder();
            viewHolder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Relies on devices being non-null; getCount gives 0 without a list, so no row is
        // requested then.
        viewHolder.descText.setText(devices.get(position).getDeviceName());
        return convertView;
    }

    class ViewHolder {
        TextView descText;
    }
}
