/*
 * Shows an alarm type's channels as rows with a check box, keeping each row's choice in its bean.
 * A tap flips the bean's selected flag and redraws the list, unless setMultiSelectMode(true) has
 * locked the boxes. isAllSelected and selectAll read and write the same flags across the whole
 * data set.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeSpinnerBean;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SubscribeSpinnerPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

/**
 * Rows of an alarm type's channels: the channel's name and a box (in multi-select mode the boxes
 * are shown but cannot be changed while the list loads).
 */
public class SubscribeSpinnerAdapter extends DHBaseAdapter<SubscribeSpinnerBean> {
    /**
     * Set through setMultiSelectMode; while it is true, taps on the boxes are ignored.
     */
    private boolean locked;

    public SubscribeSpinnerAdapter(Context context, int layoutId, SubscribeSpinnerPresenter presenter) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, final SubscribeSpinnerBean item, int position, ViewGroup parent) {
        holder.findViewById(R.id.big_divider).setVisibility(View.GONE);
        // Only the last row drops its separator line; with 4 rows, position 3 hides it and
        // positions 0 to 2 show it.
        holder.findViewById(R.id.line).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        ((TextView) holder.findViewById(R.id.subscribe_alarm_type)).setText(item.getName());
        ((TextView) holder.findViewById(R.id.subscribe_state)).setText("");
        // The arrow view becomes a check box once it gets the check selector and the bean's
        // selected state.
        ImageView box = (ImageView) holder.findViewById(R.id.subscribe_arrow);
        box.setImageResource(R.drawable.common_body_check_selector);
        box.setSelected(item.isSelected());
        box.setOnClickListener(v -> {
            if (!locked) {
                item.setSelected(!item.isSelected());
                // Redraws all rows so the box's look follows the flipped flag.
                notifyDataSetChanged();
            }
        });
    }

    /** While the channels load, the boxes cannot be changed. */
    public void setMultiSelectMode(boolean loading) {
        locked = loading;
    }

    /**
     * Returns true on an empty list, since no bean fails the check.
     */
    public boolean isAllSelected() {
        for (SubscribeSpinnerBean bean : getData()) {
            if (!bean.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets every bean to the same state and redraws once, at the end.
     */
    public void selectAll(boolean all) {
        for (SubscribeSpinnerBean bean : getData()) {
            bean.setSelected(all);
        }
        notifyDataSetChanged();
    }
}
