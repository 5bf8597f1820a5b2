/*
 * Binds help topics to rows of the layout given to the constructor, one HelperBean per row.
 */
package com.mm.android.phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.helper.HelperBean;

/**
 * The help topics: one row per topic, showing its label.
 */
public class HelperAdapter extends BaseSingleTypeAdapter<HelperBean, BaseViewHolder> {

    public HelperAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return new BaseViewHolder(view);
    }

    /**
     * Only tv_help_text is set on each bind, and always from the current item, so a recycled row
     * shows the new topic's label.
     */
    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, HelperBean item, int position) {
        ((TextView) holder.itemView.findViewById(com.mm.android.AMCREST2.R.id.tv_help_text)).setText(item.getHelpText());
    }
}
