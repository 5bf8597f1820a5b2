/*
 * Shows the current user's break messages in a pull-to-refresh list, paging through the
 * BreakMessageManager singleton, which holds the accumulated beans and the last message id used
 * for the next request. loadBreakMessages runs on view creation, on pull refresh and from the
 * new-message tip; it clears that store and fetches again. refreshBreakMessages runs from loadMore
 * and fetches the next page only if the store reports more. Both run the request in a
 * BaseRxOnSubscribe on the shared RxThread and post the result to an LCBusinessHandler, which
 * rebinds the adapter with the store's whole list. Message-center events patch matching rows in
 * place, and item taps open BreakMsgDetailActivity.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.BreakMessageManager;
import com.mm.android.messagemodule.ui.adapter.BreakMsgAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class BreakMessageFragment extends BaseMessageFragment<BreakMsgBean> implements AdapterView.OnItemClickListener, View.OnClickListener {

    private int unreadCount = 0;      //未读消息数记录
    private TextView newMessageNumText;
    private View newMessageLayout;
    /**
     * Root view kept across view recreation so initViews runs only once for it; see onCreateView.
     */
    View cachedRootView;
    /**
     * Created lazily by whichever loader runs first, shared by both, and released in onDestroy.
     */
    private RxThread rxThread;


    //隐藏新消息提示并将新消息数清零
    private void resetNewMessageCount() {
        updateNewMessageTip(View.GONE);
        unreadCount = 0;
    }

    /**
     * Starts over from an emptied store. In the handler, case 1 with a non-empty page stores it
     * and shows the store's full list, while an empty page clears the adapter and shows the empty
     * view. Any other what code shows an error view keyed by msg.arg1, but only when nothing is
     * listed yet.
     */
    private void loadBreakMessages() {
        LCBusinessHandler handler = new LCBusinessHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is detached; touching views or getString
                // then would fail, so the message is dropped.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // The pull indicator and progress UI are stopped before branching, so they end
                // whether the request succeeded or not.
                refreshListView.onRefreshComplete();
                dismissProgressDialog();
                if (progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
                refreshListView.setVisibility(View.VISIBLE);
                switch (msg.what) {
                    case 1:
                        BreakMessageInfo breakMessageInfo = (BreakMessageInfo) msg.obj;
                        if (breakMessageInfo.getBreakMsgBeans().size() > 0) {
                            BreakMessageManager.getInstance().addBreakMessageInfo(breakMessageInfo);
                            // The adapter is made on the first non-empty result and reused after
                            // that.
                            if (adapter == null) {
                                adapter = createAdapter(BreakMessageManager.getInstance().getBreakMsgBeans());
                                refreshListView.setAdapter(adapter);
                            }
                            // bindListData replaces the adapter's data with the store's whole list
                            // rather than appending only this page.
                            msg.obj = BreakMessageManager.getInstance().getBreakMsgBeans();
                            bindListData(msg);
                            hideEmptyView();
                        } else {
                            if (adapter != null) {
                                adapter.clearData();
                                adapter.notifyDataSetChanged();
                            }
                            showEmptyView();
                        }
                        break;
                    default: {
                        // A failure keeps an existing list on screen; for example, with 20 rows
                        // already shown only hideEmptyView runs.
                        if (adapter == null || adapter.getCount() == 0) {
                            showErrorView(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                        } else {
                            hideEmptyView();
                        }
                        break;
                    }
                }
            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Clearing happens before getLastMsgId is read, so the id comes from the emptied
                // store instead of the previous list.
                BreakMessageManager.getInstance().clearBreakMessages();
                // The count argument is sent as the string "20"; refreshBreakMessages sends the
                // same value.
                String cnt = String.valueOf(20);
                String lastId = BreakMessageManager.getInstance().getLastMsgId();
                UniUserInfo uniUserInfo = ProviderManager.getUserProvider().getUserInfo();
                String user;
                // The email identifies the user when set; a null or empty email (TextUtils.isEmpty
                // treats both alike) falls back to the phone.
                if (!TextUtils.isEmpty(uniUserInfo.getEmail())) {
                    user = uniUserInfo.getEmail();
                } else {
                    user = uniUserInfo.getPhone();
                }
                BreakMessageInfo breakMessageInfo = ProviderManager.getMessageProvider().getBreakMessages(cnt, lastId, user, 15000);
                // Only success is posted here; a thrown BusinessException leaves doTask before
                // this line.
                handler.obtainMessage(1, breakMessageInfo).sendToTarget();
            }
        };
        if (rxThread == null) {
            rxThread = new RxThread();
        }
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Called once per cached root view, right after super.onCreateView has built it.
     */
    private void initViews(View rootView) {
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.title);
        //隐藏标题
        title.setVisibility(View.GONE);

        ListView lv = refreshListView.getRefreshableView();
        //listview的滑动背景色
        lv.setCacheColorHint(0);
        ColorDrawable colorDrawable = new ColorDrawable();
        lv.setDivider(colorDrawable);
        lv.setOnItemClickListener(this);
        // This resource divider, one pixel high, is the one that stays, replacing the
        // ColorDrawable set above.
        lv.setDivider(getResources().getDrawable(R.drawable.common_dividerline));
        lv.setDividerHeight(1);

        // The tip views are kept in fields so updateNewMessageTip can change them later; tapping
        // the tip reloads, while the dismiss view only hides it (see onClick).
        newMessageNumText = (TextView) rootView.findViewById(R.id.unknow_message_num);
        newMessageLayout = rootView.findViewById(R.id.unknow_new_layout);
        rootView.findViewById(R.id.dissmiss).setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }

    /**
     * visible is a View visibility constant applied as is to the tip layout.
     */
    private void updateNewMessageTip(int visible) {
        // getString below needs a live host, so nothing changes while the activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        //未读消息文本显示
        if (newMessageNumText != null) {
            newMessageNumText.setText(String.format(getString(R.string.message_message_list_newmsgandclickedupdate), unreadCount));
        }
        //未读消息布局显示或隐藏
        if (newMessageLayout != null) {
            newMessageLayout.setVisibility(visible);
        }

    }

    /**
     * Fetches the page after getLastMsgId. Earlier pages stay in the store, so the adapter is
     * rebound with all of them and the scroll position in selectedPosition is restored. What code
     * 4003, sent by doTask when the store has no more pages, only shows a toast; other failures
     * show the empty view when no rows exist.
     */
    private void refreshBreakMessages() {
        LCBusinessHandler handler = new LCBusinessHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                refreshListView.onRefreshComplete();
                switch (msg.what) {
                    case 1: {
                        BreakMessageInfo breakMessageInfo = (BreakMessageInfo) msg.obj;
                        // Added even when the page is empty, unlike in loadBreakMessages.
                        BreakMessageManager.getInstance().addBreakMessageInfo(breakMessageInfo);
                        if (adapter == null) {
                            adapter = createAdapter(BreakMessageManager.getInstance().getBreakMsgBeans());
                            refreshListView.setAdapter(adapter);
                        }
                        msg.obj = BreakMessageManager.getInstance().getBreakMsgBeans();
                        bindListData(msg);
                        refreshListView.getRefreshableView().setSelection(selectedPosition);
                        hideEmptyView();
                        break;
                    }
                    case 4003: {
                        toast(UniBusinessErrorTip.getErrorTipInt(msg.what), 0);
                        break;
                    }
                    default: {
                        if (adapter == null || adapter.getCount() == 0) {
                            showEmptyView();
                        }
                    }
                }
            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Checked before any request, so getBreakMessages is not called once the store
                // reports no more pages.
                if (!BreakMessageManager.getInstance().hasMore()) {
                    //没有更多数据
                    handler.obtainMessage(4003).sendToTarget();
                    return;
                }
                String cnt = String.valueOf(20);
                String lastId = BreakMessageManager.getInstance().getLastMsgId();
                UniUserInfo uniUserInfo = ProviderManager.getUserProvider().getUserInfo();
                String user;
                if (!TextUtils.isEmpty(uniUserInfo.getEmail())) {
                    user = uniUserInfo.getEmail();
                } else {
                    user = uniUserInfo.getPhone();
                }
                BreakMessageInfo breakMessageInfo = ProviderManager.getMessageProvider().getBreakMessages(cnt, lastId, user, 15000);
                handler.obtainMessage(1, breakMessageInfo).sendToTarget();
            }
        };
        if (rxThread == null) {
            rxThread = new RxThread();
        }
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * refreshData reloads from the start, while loadMore pages forward through
     * refreshBreakMessages.
     */
    @Override
    protected void refreshData() {
        // The tip is reset first; the reload itself clears the store inside doTask.
        resetNewMessageCount();
        loadBreakMessages();
    }

    @Override
    protected int getLayoutType() {
        return R.layout.message_module_fragment_break_message;
    }

    @Override
    protected CommonSwipeAdapter<BreakMsgBean> createAdapter(ArrayList<BreakMsgBean> dataList) {
        // Each call builds a new BreakMsgAdapter on the given list; the loaders call it only while
        // adapter is null.
        return new BreakMsgAdapter(R.layout
                .message_module_listitem_break_msg_channel, dataList, getActivity());
    }

    @Override
    protected void bindListData(Message msg) {
        // msg.obj must hold a List of BreakMsgBean; the loaders swap the raw page for the store's
        // list before calling this.
        adapter.replaceData((List<BreakMsgBean>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.unknow_new_layout) { //加载新消息
            resetNewMessageCount();
            clearUnread();
            refreshData();
        } else if (id == R.id.dissmiss) {   //取消按钮
            // Dismiss only hides the tip and leaves unreadCount unchanged.
            newMessageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a reused root is detached from its old container
        // before being returned again, and initViews is not repeated for it.
        if (cachedRootView != null) {
            ViewGroup parent = (ViewGroup) cachedRootView.getParent();
            if (parent != null) {
                parent.removeView(cachedRootView);
            }
        } else {
            cachedRootView = super.onCreateView(inflater, container, savedInstanceState);
            initViews(cachedRootView);
        }
        return cachedRootView;
    }

    @Override
    public void onDestroy() {
        // rxThread stays null until a loader runs; it is released before the base teardown.
        if (rxThread != null) {
            rxThread.uninit();
        }
        super.onDestroy();
    }

    /**
     * 选中单个item
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one before indexing the adapter, so list position 1 reads
        // adapter item 0.
        position = position - 1;
        if ("5".equals(adapter.getItem(position).getSolved())) {
            //状态为5时不响应点击
            return;
        }
        //跳转到故障消息详情页面
        Intent intent = new Intent();
        // The bean goes out as the "breakMsgBean" extra, the same key BreakMsgActivity uses.
        intent.putExtra("breakMsgBean", adapter.getItem(position));
        intent.setClass(getActivity(), BreakMsgDetailActivity.class);
        goToActivity(intent);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageCenterEvent) {
            //评论星级
            if ("message_star_set_action".equalsIgnoreCase(((MessageCenterEvent) event).getCode())) {
                // Codes are matched case-insensitively. A star update copies appraise and solved
                // into each adapter row with the same id; the not-fixed update below copies only
                // solved.
                Bundle bundle = ((MessageCenterEvent) event).getBundle();
                BreakMsgBean starBean = (BreakMsgBean) bundle.getSerializable("afterStarSet");
                // Nothing changes without a bean or before an adapter exists.
                if (starBean != null && adapter != null) {
                    List<BreakMsgBean> breakMsgBeans = adapter.getData();
                    for (BreakMsgBean breakMsgBean : breakMsgBeans) {
                        if (breakMsgBean.getId() == starBean.getId()) {
                            breakMsgBean.setAppraise(starBean.getAppraise());
                            breakMsgBean.setSolved(starBean.getSolved());
                        }
                    }
                    // Rows were changed in place, so a redraw is enough.
                    adapter.notifyDataSetChanged();
                }
            }

            //故障未解决
            if ("message_not_fix_action".equalsIgnoreCase(((MessageCenterEvent) event).getCode())) {
                Bundle bundle = ((MessageCenterEvent) event).getBundle();
                BreakMsgBean starBean = (BreakMsgBean) bundle.getSerializable("afterNotFixSet");
                if (starBean != null && adapter != null) {
                    List<BreakMsgBean> breakMsgBeans = adapter.getData();
                    for (BreakMsgBean breakMsgBean : breakMsgBeans) {
                        if (breakMsgBean.getId() == starBean.getId()) {
                            breakMsgBean.setSolved(starBean.getSolved());
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
        if (!isVisible()) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including when onCreateView returns the cached root.
        loadBreakMessages();
    }

    @Override
    protected void loadMore() {
        // Paging goes through refreshBreakMessages, which keeps the store's earlier pages.
        refreshBreakMessages();
    }
}
