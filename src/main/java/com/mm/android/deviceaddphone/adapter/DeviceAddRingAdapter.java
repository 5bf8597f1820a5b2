/*
 * Binds device names into rows and tracks the user's picks in a set kept beside the adapter's
 * data. Each bind shows whether the row's device is in the set, and a tap toggles it.
 * getSelectedDevices reads the picks back in the data's order.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the devices a door device may ring with: the device's name; tapping a row selects or
 * deselects it.
 */
public class DeviceAddRingAdapter extends DHBaseAdapter<DeviceEntity> {

    /**
     * A HashSet, so membership goes by DeviceEntity's equals and hashCode; picks survive rebinds
     * and row recycling.
     */
    private final Set<DeviceEntity> selected = new HashSet<>();

    public DeviceAddRingAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, final DeviceEntity device, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.add_ring_item_name)).setText(device.getDeviceName());
        final View check = holder.findViewById(R.id.add_ring_item_check);
        check.setSelected(selected.contains(device));
        // The listener is replaced on every bind, so a recycled row toggles the device it now
        // shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the device was not picked, and the tap then adds it,
                // so one call both tests and deselects.
                if (!selected.remove(device)) {
                    selected.add(device);
                }
                check.setSelected(selected.contains(device));
            }
        });
    }

    /** The selected devices in list order. */
    public List<DeviceEntity> getSelectedDevices() {
        // Walks getData() rather than the set, so the result follows list order and leaves out
        // picks whose device is no longer in the data.
        List<DeviceEntity> devices = new ArrayList<>();
        for (DeviceEntity device : getData()) {
            if (selected.contains(device)) {
                devices.add(device);
            }
        }
        return devices;
    }
}
