/*
 * Lists a door station's quick replies, binding each ring bean's name into its row through a plain
 * view holder.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

/**
 * Rows of the quick replies of a door station: each ring's name.
 */
public class QuickResponseAdapter extends BaseSingleTypeAdapter<RingstoneConfig.RingBean, BaseViewHolder> {

    public QuickResponseAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return new BaseViewHolder(view);
    }

    /**
     * The name view is looked up again on every bind, because the plain holder keeps no reference
     * to it.
     */
    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, RingstoneConfig.RingBean item, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_ring_name)).setText(item.getName());
    }
}
