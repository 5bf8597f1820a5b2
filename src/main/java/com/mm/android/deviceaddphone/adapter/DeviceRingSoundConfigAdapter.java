/*
 * Lists a door device's ring tones, lets the user pick one, and forwards the tap to the presenter
 * for playback. The checked flags live on the RingsInfo items themselves, so the selection is
 * whatever the data holds after each tap.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddbase.presenter.AddDSSoundPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

/**
 * Rows of a door device's rings: one is checked; tapping a row checks it (only one at a time)
 * and plays it on the device.
 */
public class DeviceRingSoundConfigAdapter extends DHBaseAdapter<RingsInfo> {

    private final AddDSSoundPresenter presenter;

    public DeviceRingSoundConfigAdapter(Context context, int layoutId, AddDSSoundPresenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final RingsInfo ring, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.ring_config_item_name)).setText(mContext.getString(R.string.devset_ringtone_name, ring.getIndex() + 1));
        holder.findViewById(R.id.ring_config_item_check).setSelected(ring.isChecked());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares by reference, so only the tapped item ends up checked and every other
                // is cleared; notifyDataSetChanged then rebinds all rows to show this.
                for (RingsInfo other : getData()) {
                    other.setChecked(other == ring);
                }
                notifyDataSetChanged();
                // Passes the ring's own index, not the row position.
                presenter.playRing(ring.getIndex());
            }
        });
    }
}
