/*
 * Binds help search results to rows of the given layout. Each row shows a document's title and its
 * number of matches.
 */
package com.mm.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.HelperSearchResultInfo;

/**
 * The help documents that match a search: the document's title and how many matches it holds.
 */
public class HelperSearchAdapter extends BaseSingleTypeAdapter<HelperSearchResultInfo, BaseViewHolder> {
    /**
     * Needed to format the count through the phone_help_matches string resource.
     */
    private final Context context;

    public HelperSearchAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return new BaseViewHolder(view);
    }

    /**
     * The count is passed as a format argument, so the resource decides the wording around it.
     * Both texts are set on every bind, so recycled rows keep nothing from an older result.
     */
    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, HelperSearchResultInfo item, int position) {
        ((TextView) holder.itemView.findViewById(com.mm.android.AMCREST2.R.id.tv_search_result_text)).setText(item.getResultText());
        ((TextView) holder.itemView.findViewById(com.mm.android.AMCREST2.R.id.tv_search_result_count)).setText(
                context.getString(com.mm.logic.R.string.phone_help_matches, item.getCount()));
    }
}
