/*
 * Binds each string in the adapter's data straight into the doorbell_sn text of a row, which
 * DHBaseAdapter inflates from the given layout.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

/**
 * Rows of the door stations a chime rings for: each one's serial.
 */
public class DeviceAboutDoorBellAdapter extends DHBaseAdapter<String> {

    /**
     * The layout must contain a TextView with id doorbell_sn, since convert casts that view.
     */
    public DeviceAboutDoorBellAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, String serial, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.doorbell_sn)).setText(serial);
    }
}
