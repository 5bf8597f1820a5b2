/*
 * Single-type adapter for SearchHistory records. It builds one holder per row, leaves each bound
 * row as inflated and passes layout id 0 to its base class.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.mm.db.SearchHistory;

/**
 * 搜索记录
 */
public class SearchHistoryAdapter extends BaseSingleTypeAdapter<SearchHistory, SearchHistoryAdapter.SearchHistoryBaseViewHolder> {
    @Override
    public SearchHistoryBaseViewHolder buildViewHolder(View view) {
        return new SearchHistoryBaseViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(SearchHistoryBaseViewHolder holder, SearchHistory item, final int position) {
    }

    /**
     * Protected, so only code in this package or a subclass can create it.
     */
    protected SearchHistoryAdapter() {
        super(0);
    }

    static class SearchHistoryBaseViewHolder extends BaseViewHolder {
        public SearchHistoryBaseViewHolder(View itemView) {
            super(itemView);
            // The tv_type view goes into a local variable only, so the holder keeps no reference
            // to it.
            TextView mTvType = ((TextView) itemView.findViewById(R.id.tv_type));
        }
    }
}
