/*
 * Binds each Device to its row by putting the device name into one text view.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * The door devices the check tool offers (CheckToolDeviceSelectActivity): one row per device, its name.
 */
public class CheckToolDeviceAdapter extends DHBaseAdapter<Device> {

    public CheckToolDeviceAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Device item, int position, ViewGroup parent) {
        // The row layout passed to the constructor must contain a view with this id, or the row
        // cannot show the name.
        TextView name = holder.findViewById(com.mm.android.AMCREST2.R.id.check_tool_device_name);
        name.setText(item.getDeviceName());
    }
}
