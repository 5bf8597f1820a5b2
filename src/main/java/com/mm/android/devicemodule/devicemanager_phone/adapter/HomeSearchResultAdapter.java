/*
 * Binds one search section's rows into a single-layout list, each row showing its bean's name. The
 * section type is fixed when the adapter is built. Only type 2 shows each row's delete button, and
 * a tap on it reports the row's position to the listener set with setOnDeleteHistoryItemListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;

/**
 * The rows of one search section. History rows (type 2) carry a button that drops them.
 */
public class HomeSearchResultAdapter extends BaseSingleTypeAdapter<HomeSearchBean, HomeSearchResultAdapter.ResultViewHolder> {

    public interface OnDeleteHistoryItemListener {
        void onDeleteItem(int position);
    }

    /**
     * Section type, fixed per adapter and compared with 2 on every bind to decide whether the
     * delete button shows.
     */
    private final int type;
    private OnDeleteHistoryItemListener deleteListener;

    public HomeSearchResultAdapter(int type, int layoutId) {
        super(layoutId);
        this.type = type;
    }

    public void setOnDeleteHistoryItemListener(OnDeleteHistoryItemListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public ResultViewHolder buildViewHolder(View view) {
        return new ResultViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(ResultViewHolder holder, HomeSearchBean item, final int position) {
        holder.name.setText(item.getName());
        // The button's visibility is set on every bind, in both directions, because a recycled
        // holder keeps whatever the previous row set.
        holder.delete.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives taps;
                // with none set, a tap does nothing.
                if (deleteListener != null) {
                    // The position is the one captured when this row was bound.
                    deleteListener.onDeleteItem(position);
                }
            }
        });
    }

    static class ResultViewHolder extends BaseViewHolder {
        final TextView name;
        final View delete;

        ResultViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_search_result_name);
            delete = itemView.findViewById(R.id.iv_search_result_delete);
        }
    }
}
