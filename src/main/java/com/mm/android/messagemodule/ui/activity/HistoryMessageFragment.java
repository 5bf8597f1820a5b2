/*
 * Shows a paged list of history messages in one of two modes reported by the presenter: alarm
 * messages (UniAlarmMessageInfo items) or stored push messages (PushMsgHolder items). initData
 * needs the presenter from initPresenter and the views found in initView. It hands the arguments
 * to the presenter, builds the list and requests the first page. The presenter answers through the
 * view callbacks, which fill the adapter, stop the refresh or load-more animation and toggle the
 * empty view. Pull-to-refresh and pull-up send cursors taken from the first or last adapter item,
 * and tapping an item opens the playback screen and marks that message read.
 */
package com.mm.android.messagemodule.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.adapter.HistoryMessageAdapter;
import com.mm.android.messagemodulebase.mvp.constract.HistoryMessageConstract;
import com.mm.android.messagemodulebase.mvp.presenter.HistoryMessagePresenter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as both listeners of the SmartRefreshLayout, which bindViews
 * registers.
 */
public class HistoryMessageFragment extends BaseMvpFragment implements HistoryMessageConstract.View,
        OnRefreshListener, OnLoadMoreListener {


    /**
     * Null until initRecyclerView runs and again after unInitView, so most callbacks check it
     * before use.
     */
    private HistoryMessageAdapter adapter;
    private HistoryMessagePresenter presenter;
    /**
     * Pull-up indicator toggled by showLoadMore; like the other view fields it is cleared in
     * unInitView.
     */
    private View topView;
    private SwipeRecyclerView recyclerView;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;

    /**
     * A null bundle leaves the arguments unset, so initData later passes null to the presenter.
     */
    public static HistoryMessageFragment newInstance(Bundle bundle){
        HistoryMessageFragment fragment = new HistoryMessageFragment();
        if(bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window background depends on the app provider: fully transparent, or the rounded
        // white shape from the drawables.
        if(ProviderManager.getAppProvider().isTransparentWindowStyle()){
            getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }else {
            getActivity().getWindow().setBackgroundDrawable(getContext().getDrawable(R.drawable.shape_corner_up_white_15dp));

        }
        return inflater.inflate(R.layout.message_module_history_message_layout,container,false);
    }

    @Override
    protected void initPresenter() {
        presenter = new HistoryMessagePresenter(this,getActivity());
    }

    @Override
    protected void initView(View view) {
        bindViews(view);
        emptyView = view.findViewById(R.id.empty_message_lv);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // The bundle reaches the presenter first; the adapter below takes presenter.isAlarmMode()
        // as its mode, and refreshData picks the load call from the same flag.
        presenter.dispatchBundleData(bundle);
        initRecyclerView();
        refreshData();
    }

    private void initRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HistoryMessageAdapter(mContext,R.layout.message_module_listitem_alarm_msg,presenter.isAlarmMode());
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.shape_divier_line));
        recyclerView.addItemDecoration(divider);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item's runtime type picks the route; items of any other type do nothing when
                // tapped.
                if(adapter.getData(position) instanceof UniAlarmMessageInfo){
                    // Navigation starts before the read mark, and both steps use the same
                    // position.
                    openAlarmPlayback(position);
                    markAlarmMessageRead(position);
                }else if(adapter.getData(position) instanceof PushMsgHolder){
                    openPlayback(position);
                    markMessageRead(position);
                }
            }
        });
    }

    private void openAlarmPlayback(int position){
        UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) adapter.getData(position);
        Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
        // Five fields are joined with "::" in a fixed order: name, device label, child id, alarm
        // type, time string; fields A, B, C, D, E give "A::B::C::D::E".
        postcard.withString("msg"
                , alarmMessageInfo.getName()+"::"+
                ProviderManager.getDeviceProvider().getDeviceLabel(alarmMessageInfo.getDeviceId())+"::"+
                alarmMessageInfo.getChildId()+"::"+
                alarmMessageInfo.getAlarmMessageType()+"::"+
                alarmMessageInfo.getTimeStr());
        postcard.withSerializable("alarmTime",
                presenter.getAlarmDay());
        postcard.withString("childId"
                , alarmMessageInfo.getChildId());
        postcard.withString("devSN"
                , alarmMessageInfo.getDeviceId());
        postcard.withBoolean("from_message_playback_view",true);
        // Sends 1 when the device provider reports type one for this device id, otherwise 0.
        postcard.withInt("deviceType"
                , ProviderManager.getDeviceProvider().isDeviceTypeOne(alarmMessageInfo.getDeviceId())?1:0);
        postcard.navigation();
    }

    private void openPlayback(int position) {
        PushMsgHolder msgHolder = (PushMsgHolder) adapter.getData(position);
        String msg = msgHolder.getmParseMsg();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        // Push entries always travel with pushType 0, together with the parsed message text, UID
        // and channel number.
        bundle.putInt("pushType", 0);
        bundle.putSerializable("alarmDay", presenter.getAlarmDay());
        bundle.putString("uid", msgHolder.getmStrUID());
        bundle.putString("channelNum", msgHolder.getmStrChnNum());
        Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
        postcard.with(bundle);
        postcard.navigation();
    }

    @Override
    public void addMessages(List<Object> messages) {
        // Stops the refresh header first, then either replaces the list or, on a null or empty
        // page, shows the empty view and leaves the adapter untouched.
        hideEmpty();
        if(messages != null && messages.size() > 0) {
            hideEmptyView();
            // In alarm mode the adapter is reset before new data is loaded into it.
            if(adapter != null && presenter.isAlarmMode()){
                adapter.reset();
            }
            if(adapter != null){
                adapter.refreshDatas(messages);
            }
        }else{
            showEmptyView2();
        }
    }

    @Override
    public void refreshMessages(List<Object> messages) {
        // Unlike the other callbacks this one does not check the adapter for null, and the header
        // is closed 200 ms later rather than at once.
        if(messages != null && messages.size() > 0){
            adapter.refreshDatas(messages);
        }else{
            showEmptyView2();
        }
        finishRefreshDelayed();
    }

    @Override
    public void showMessages(List<Object> messages) {
        // Same flow as addMessages, except it stops the load-more footer instead of the refresh
        // header.
        showEmptyView();
        if(messages != null && messages.size() > 0) {
            hideEmptyView();
            if(adapter != null && presenter.isAlarmMode()){
                adapter.reset();
            }
            if(adapter != null){
                adapter.refreshDatas(messages);
            }
        }else{
            showEmptyView2();
        }
    }

    @Override
    public void appendMessages(List<Object> messages) {
        // Stops the footer, then adds the page after the current items; an empty page changes
        // nothing else and does not show the empty view.
        showEmptyView();
        if(messages != null && messages.size() > 0) {
            hideEmptyView();
            if(adapter != null && presenter.isAlarmMode()){
                adapter.reset();
            }
            if(adapter != null){
                adapter.appendDatas(messages);
            }
        }
    }

    private void showEmptyView2() {
        // The null check covers callbacks that arrive after unInitView has cleared the view.
        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideRefresh() {
        // Stops only the load-more footer and shows the empty view; the refresh header is left as
        // it is.
        showEmptyView();
        showEmptyView2();
    }

    @Override
    public void showLoadMore(boolean show) {
        if(topView == null){
            return;
        }
        if(show){
            topView.setVisibility(View.VISIBLE);
        }else{
            topView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoMore() {
        // Stops the refresh header and shows the empty view.
        hideEmpty();
        showEmptyView2();
    }

	@Override
    public void showEmptyView() {

        // Despite its name, this only ends the load-more animation; the empty view is not touched.
        if (null != refreshLayout) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void hideEmpty() {

        // Only ends the pull-to-refresh animation.
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public int getPageIndex() {

        // The current item count acts as the page offset: with 20 items loaded it returns 20, and
        // with no items or no adapter it returns 0.
        if(adapter != null && adapter.getDataSize() > 0){
            return adapter.getDataSize();
        }
        return 0;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        // In alarm mode the last item is the cursor; with an empty list no request is made and
        // nothing stops the footer here.
        if(presenter.isAlarmMode()){
            if(adapter != null && adapter.getDataSize() > 0){
                // The cast relies on alarm mode holding only UniAlarmMessageInfo items.
                UniAlarmMessageInfo info = (UniAlarmMessageInfo) adapter.getData(adapter.getDataSize() - 1);
                presenter.loadMoreAlarmMessages(info);
            }
        }else{
            loadMorePushMessages();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // Pull-to-refresh goes through loadMoreMessages, which asks for data relative to the first
        // item.
        loadMoreMessages();
    }

    /**
     * 针对推送
     * 取页面列表最后一条推送消息的时间，
     * 根据该时间去分页加载更多
     */
    private void loadMorePushMessages() {

        // No request is sent if the last item is null or is not a PushMsgHolder.
        Object o = adapter.getData(adapter.getDataSize() - 1);
        if(o != null && o instanceof PushMsgHolder){
            PushMsgHolder msgHolder = (PushMsgHolder)o;
            String objectID = msgHolder.getmStrDateTime();
            presenter.loadMorePushMessages(objectID);
        }
    }

    private void loadMoreMessages(){
        if(presenter.isAlarmMode()){
            // -1 is the cursor for an empty list; otherwise the first item's id is sent.
            long id = -1;
            if(adapter != null && adapter.getDataSize() > 0)
                id = ((UniAlarmMessageInfo)(adapter.getData(0))).getId();
            presenter.refreshAlarmMessages(id);
        }else{
            // In push mode a refresh reloads with the same call used for the first load.
            presenter.loadPushMessages();

        }

    }

    /**
     * 重新读取数据
     */
    private void refreshData() {
        if(presenter.isAlarmMode()){
            presenter.loadAlarmMessages();
        }else{
            presenter.loadPushMessages();
        }
    }

    private void finishRefreshDelayed(){
        if(refreshLayout != null){
            // The 200 ms delay lets the header stay visible briefly, and the inner null check
            // covers unInitView clearing the field before the Runnable runs.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(refreshLayout != null)
                        refreshLayout.finishRefresh();
                }
            },200);
        }
    }

    private void bindViews(View contentView) {
        topView = contentView.findViewById(R.id.top_view);
        recyclerView = (SwipeRecyclerView) contentView.findViewById(R.id.refresh_layout);
        refreshLayout = contentView.findViewById(R.id.message_module_srl);
        refreshLayout.setOnRefreshListener(this);
        // Auto load-more is off, so loading the next page happens only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void markMessageRead(int position){
        PushMsgHolder pushMsgHolder = (PushMsgHolder) adapter.getData(position);
        // The in-memory flag and row redraw update the screen at once, and PushMsgManager then
        // stores the read state by message ID.
        pushMsgHolder.setmMsgRead(true);
        adapter.notifyItemChanged(position);
        PushMsgManager.getInstance().setMessageRead(pushMsgHolder.getmMessageID());
    }

    private void markAlarmMessageRead(int position){
        UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) adapter.getData(position);
        alarmMessageInfo.setReadType(UniMessageInfo.ReadType.Readed);
        adapter.notifyItemChanged(position);
        List<Long> list = new ArrayList<>();
        list.add(alarmMessageInfo.getId());
        // The provider receives a one-element id list with 0 as its first argument.
        ProviderManager.getMessageProvider().markMessagesRead(0,list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen in alarm mode resets the adapter and redraws every row.
        if(adapter != null && presenter.isAlarmMode()){
            adapter.reset();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void unInitView() {
        // Drops view references and detaches the listeners, so late presenter callbacks hit the
        // null checks instead of stale views; the presenter itself is kept.
        emptyView = null;
        topView = null;
        recyclerView = null;
        adapter = null;
        if(refreshLayout != null){
        	refreshLayout.setOnRefreshListener(null);
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setOnLoadMoreListener(null);
        }
        refreshLayout = null;
    }

    @Override
    public void onDestroyView() {
        // References are cleared before the base class tears the view down.
        unInitView();
        super.onDestroyView();
    }
}
