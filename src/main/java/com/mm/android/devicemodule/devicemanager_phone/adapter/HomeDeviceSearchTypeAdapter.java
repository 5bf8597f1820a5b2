/*
 * Outer adapter for home search, where each HomeDeviceSearchResultTypeBean becomes one section
 * with a title and a nested RecyclerView. On every bind, a new HomeSearchResultAdapter is built
 * for the section type: -1 for channel results, 1 for function results, 2 for search history. Only
 * history shows delete-all, the divider and per-item delete. Item taps in any section reach
 * OnSearchResultItemClickListener as a HomeSearchBean. Delete events reach
 * OnDeleteAllHistoryClickListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.widget.DHLine;

public class HomeDeviceSearchTypeAdapter extends BaseSingleTypeAdapter<HomeDeviceSearchResultTypeBean, HomeDeviceSearchTypeAdapter.HomeDeviceSearchResultViewHolder> {
    public HomeDeviceSearchTypeAdapter(int layoutId) {
        super(layoutId);
    }

    /**
     * Both listeners are read only when a click happens, so the setters can be called after
     * sections are bound.
     */
    private OnSearchResultItemClickListener resultItemClickListener;
    private OnDeleteAllHistoryClickListener deleteAllClickListener;
    /**
     * Reassigned on each bind of their type. The click callbacks read these fields at click time,
     * so each resolves its position against the adapter most recently built for that type.
     */
    private HomeSearchResultAdapter channelAdapter;
    private HomeSearchResultAdapter funAdapter;
    private HomeSearchResultAdapter historyAdapter;

    @Override
    public void bindDataToViewHolder(final HomeDeviceSearchResultViewHolder holder, HomeDeviceSearchResultTypeBean homeDeviceSearchResultTypeBean, int position) {
        // Every bind installs a new LinearLayoutManager and nested adapter, replacing whatever the
        // recycled holder had before.
        holder.resultRecycler.setLayoutManager(new LinearLayoutManager(mContext));

        switch (homeDeviceSearchResultTypeBean.getType()) {
            case -1: // channel results
                holder.typeText.setText(mContext.getResources().getString(R.string.device_search_devices));
                holder.deleteAllView.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.GONE);
                // The section type is passed to the nested adapter, while all three sections use
                // the same item layout.
                channelAdapter = new HomeSearchResultAdapter(homeDeviceSearchResultTypeBean.getType(), R.layout.adapter_home_search_channel_result);
                holder.resultRecycler.setAdapter(channelAdapter);
                channelAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (resultItemClickListener != null) {
                            // Turns the nested list's position into its HomeSearchBean before
                            // forwarding it.
                            resultItemClickListener.onItemClick2(channelAdapter.getData(position));
                        }
                    }
                });
                channelAdapter.refreshDatas(homeDeviceSearchResultTypeBean.getChannelResults());
                break;
            case 1: // function results
                holder.typeText.setText(mContext.getResources().getString(R.string.fun_device));
                holder.deleteAllView.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.GONE);
                funAdapter = new HomeSearchResultAdapter(homeDeviceSearchResultTypeBean.getType(), R.layout.adapter_home_search_channel_result);
                holder.resultRecycler.setAdapter(funAdapter);
                funAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (resultItemClickListener != null) {
                            resultItemClickListener.onItemClick2(funAdapter.getData(position));
                        }
                    }
                });
                funAdapter.refreshDatas(homeDeviceSearchResultTypeBean.getFunctionResults());
                break;
            case 2: // search history
                holder.typeText.setText(mContext.getResources().getString(R.string.search_module_history_record));
                holder.deleteAllView.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.VISIBLE);
                historyAdapter = new HomeSearchResultAdapter(homeDeviceSearchResultTypeBean.getType(), R.layout.adapter_home_search_channel_result);
                holder.resultRecycler.setAdapter(historyAdapter);
                historyAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (resultItemClickListener != null) {
                            resultItemClickListener.onItemClick2(historyAdapter.getData(position));
                        }
                    }
                });
                // The nested row position is forwarded straight to onDeleteHistoryItem, so the
                // delete listener is expected to be set before a history section is shown.
                historyAdapter.setOnDeleteHistoryItemListener(new HomeSearchResultAdapter.OnDeleteHistoryItemListener() {
                    @Override
                    public void onDeleteItem(int position) {
                        deleteAllClickListener.onDeleteHistoryItem(position);
                    }
                });
                // Like the other sections, the nested adapter is filled after its listeners are
                // attached.
                historyAdapter.refreshDatas(homeDeviceSearchResultTypeBean.getHistoryResults());
                break;
            default:
                break;
        }

        // Attached for every section, but the view is only visible for history. The listener is
        // null-checked when clicked.
        holder.deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteAllClickListener != null) {
                    deleteAllClickListener.onDeleteAll();
                }
            }
        });
    }

    @Override
    public HomeDeviceSearchResultViewHolder buildViewHolder(View view) {
        return new HomeDeviceSearchResultViewHolder(view);
    }

    /**
     * Caches the title, nested list, delete-all view and divider for one section.
     */
    static class HomeDeviceSearchResultViewHolder extends BaseViewHolder {
        private TextView typeText;
        private RecyclerView resultRecycler;
        private View deleteAllView;
        private DHLine dividerLine;

        HomeDeviceSearchResultViewHolder(View itemView) {
            super(itemView);

            typeText = itemView.findViewById(R.id.tv_type);
            resultRecycler = itemView.findViewById(R.id.rv_search_result);
            deleteAllView = itemView.findViewById(R.id.rtv_delete_all);
            dividerLine = itemView.findViewById(R.id.line);
        }
    }

    public interface OnSearchResultItemClickListener {
        void onItemClick2(HomeSearchBean searchBean);
    }

    public void setOnDeleteAllHistoryClickListener(OnDeleteAllHistoryClickListener listener) {
        this.deleteAllClickListener = listener;
    }

    /**
     * onDeleteHistoryItem receives a position within the history list. onDeleteAll has no
     * arguments.
     */
    public interface OnDeleteAllHistoryClickListener {
        void onDeleteHistoryItem(int pos);

        void onDeleteAll();
    }

    public void setOnSearchResultItemClickListener(OnSearchResultItemClickListener listener) {
        this.resultItemClickListener = listener;
    }
}
