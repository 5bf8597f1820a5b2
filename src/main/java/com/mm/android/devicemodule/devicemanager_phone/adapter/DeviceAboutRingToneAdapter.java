package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

/**
 * Rows of a door station's rings: one is checked; tapping a row checks it (only one at a time)
 * and tells the listener.
 */
public class DeviceAboutRingToneAdapter extends DHBaseAdapter<RingsInfo> {
    public interface OnItemClickListener {
        void onItemClick(RingsInfo ringsInfo);
    }

    private final OnItemClickListener listener;

    public DeviceAboutRingToneAdapter(Context context, int layoutId, OnItemClickListener listener) {
        super(context, layoutId);
        this.listener = listener;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final RingsInfo ring, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.ringtone_name)).setText(holder.getConvertView().getContext().getString(R.string.devset_ringtone_name, ring.getIndex() + 1));
        ImageView check = (ImageView) holder.findViewById(R.id.ringtone_check);
        check.setVisibility(ring.isChecked() ? View.VISIBLE : View.INVISIBLE);
        holder.getConvertView().setOnClickListener(v -> {
            // the listener sees the ring as it was before this tap (a checked one is not played)
            boolean wasChecked = ring.isChecked();
            RingsInfo before = new RingsInfo();
            before.setIndex(ring.getIndex());
            before.setChecked(wasChecked);
            for (RingsInfo other : getData()) {
                other.setChecked(other == ring);
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(before);
            }
        });
    }
}
