/*
 * Base fragment for pull-to-refresh message lists. It inflates a layout, finds the list, empty and
 * error views, and obtains the message API. Subclasses start requests through refreshData and
 * loadMore and pass the replies to handleLoadResult or handleMoreResult. On the first success
 * these create the adapter through createAdapter, then call bindListData, and switch between the
 * list, the empty page and the error page. A pull down resets swipes and refreshes, and a pull up
 * also clears unread state before loading more.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.message.IMessage;

import java.util.ArrayList;

public abstract class BaseMessageFragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    protected PullToRefreshListView refreshListView;
    protected View emptyView;
    protected ImageView errorIconView;
    protected TextView errorTextView;
    /**
     * -1 until a subclass sets it; handleMoreResult scrolls the list to this index after binding
     * more rows.
     */
    protected int selectedPosition = -1;
    protected ProgressBar progressBar;

    /**
     * Null until the first successful result, so the empty and error paths check it first.
     */
    protected CommonSwipeAdapter<T> adapter;

    protected IMessage messageApi;

    //初始化控件
    private void initViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refresh_layout);
        //设置刷新监听
        refreshListView.setOnRefreshListener(this);
        emptyView = view.findViewById(R.id.null_message_lv);
        errorIconView = (ImageView) view.findViewById(R.id.error_tip_iv);
        errorTextView = (TextView) view.findViewById(R.id.error_tip_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
    }

    protected void resetSwipes() {
        if (adapter != null) {
            adapter.resetSwipes();
        }
    }

    protected abstract void refreshData();

    protected abstract void loadMore();

    protected abstract int getLayoutType();

    protected abstract CommonSwipeAdapter<T> createAdapter(ArrayList<T> messageList);

    protected void clearUnread(){
        MessageModuleUtils.clearUnread(getActivity());
    }

    protected abstract void bindListData(Message message);

    /**
     * Does nothing once the fragment is detached. Success needs both what 1 and arg1 0. On the
     * first success the adapter is seeded with a copy of the list in message.obj, and bindListData
     * still receives the same message afterwards.
     */
    protected void handleLoadResult(Message message){
        if (isAdded() && getActivity() != null) {
            //隐藏刷新效果
            refreshListView.onRefreshComplete();
            if (message.what == 1 && message.arg1 == 0) {
                if(adapter == null){
                    adapter = createAdapter(new ArrayList((ArrayList) message.obj));
                    refreshListView.setAdapter(adapter);
                }
                bindListData(message);
                hideEmptyView();
            } else {
                // The empty-result code clears rows that are already shown, so a refresh can turn
                // a full list into an empty page.
                if (message.arg1 == 4003) {
                    //查询返回的结果为空 ，刷新操作会把当前不为空的列表冲刷为空
                    if (adapter != null) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    }
                    showEmptyView();
                } else {

                    // Other errors always toast, but the error page replaces the list only when no
                    // rows are shown; existing rows stay visible.
                    toast(UniBusinessErrorTip.getErrorTipInt(message.arg1), 0);
                    if (this.adapter == null || this.adapter.getCount() == 0) {
                        showErrorView(UniBusinessErrorTip.getErrorTipInt(message.arg1));
                    } else {
                        hideEmptyView();
                    }
                }
            }
            // Runs on every outcome and closes the dialog opened in onViewCreated and the inline
            // progress bar.
            dismissProgressDialog();
            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
            refreshListView.setVisibility(View.VISIBLE);
        }
    }

    protected void showEmptyView(){
        emptyView.setVisibility(View.VISIBLE);
        errorIconView.setBackgroundResource(R.drawable.message_no_subscribe_image_bg);
        errorTextView.setText(R.string.message_message_emptymsg);
    }

    /**
     * Success here needs only what 1. The empty-result code shows the empty page only when nothing
     * is listed. Unlike handleLoadResult, it does not close the progress dialog or hide the
     * progress bar.
     */
    protected void handleMoreResult(Message message){
        if (isAdded() && getActivity() != null) {
            //隐藏刷新效果
            refreshListView.onRefreshComplete();
            if (message.what == 1) {
                if(adapter == null){
                    adapter = createAdapter(new ArrayList((ArrayList) message.obj));
                    refreshListView.setAdapter(adapter);
                }
                bindListData(message);
                refreshListView.getRefreshableView().setSelection(selectedPosition);
                hideEmptyView();
            } else {
                if (message.arg1 == 4003) {
                    if (this.adapter == null || this.adapter.getCount() == 0) {
                        showEmptyView();
                    }
                } else {
                    toast(UniBusinessErrorTip.getErrorTipInt(message.arg1), 0);
                }
            }
        }
    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    protected void showErrorView(int errorTip){
        emptyView.setVisibility(View.VISIBLE);
        errorIconView.setBackgroundResource(R.drawable.message_module_common_defaultpage_nonetwork);
        errorTextView.setText(errorTip);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout type of 0 selects the default timeline layout for pad or phone; any other value
        // is inflated directly as a layout resource id.
        View view = inflater.inflate((ProviderManager.getDMSSCompatibleProvider().isPad() ?
                (getLayoutType() == 0 ? R.layout.message_module_timeline_pad : getLayoutType()) :
                (getLayoutType() == 0 ? R.layout.message_module_timeline : getLayoutType())), container, false);
        initViews(view);
        messageApi = ProviderManager.getMessageProvider();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first handleLoadResult call closes this dialog.
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    /**
     * 下拉刷新处理
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Swiped rows are closed before the data is replaced.
        resetSwipes();
        refreshData();
    }

    /**
     * 上拉加载更多
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        resetSwipes();
        // Unread state is cleared before the next page is requested.
        clearUnread();
        loadMore();
    }
}
