/*
 * Shows a message center screen: a header with push-center entries (personal, system and video
 * messages, plus a fourth entry handed to the app provider) above a pull-to-refresh list holding
 * the latest alarm message of each channel or AP for the devices that sourceType selects. A load
 * starts the push-center query through bindPushHandler and, when logged in, a channel query that
 * walks the device list ten devices per step through one reused QueryByStepHandler. A
 * CountDownLatch sized to the number of started queries lets a background thread wait up to 20
 * seconds before the refresh is ended on the UI thread. Channel results are merged into the
 * message provider's store, stale keys of each page are removed from it, and the list is redrawn
 * from the store. Event-bus events are ignored during a load, and otherwise either update at once
 * or set pending flags that onHiddenChanged, setUserVisibleHint or a later event act on.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.handler.QueryByStepHandler;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageChannelAdapter;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodule.utils.MessageParser;
import com.mm.android.messagemodule.utils.MessageResParser;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.message.IMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

/**
 * Implements the pull-to-refresh, list click, long-click, swipe-menu and header click listeners
 * itself, so every callback below reads and writes the same fragment state.
 */
public class MessageCenterFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, CommonSwipeAdapter.OnMenuItemClickListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Message provider, set in onCreate and set to null in onDestroy; applyChannelMessages and
     * queryNext check it for null, most other callers use it directly.
     */
    private IMessage messageManager;
    private CommonTitle titleBar;
    private TextView titleText;
    private LinearLayout personalNewsLayout, systemNewsLayout, videoNewsLayout, niceDayLayout;
    private TextView messageText, videoMessageTip, timeText;
    private ImageView personalNewsDot, systemNewsDot, videoNewsDot;
    private LinearLayout emptyMessageLayout;
    private PullToRefreshListView refreshLayout;
    private ListView listView;
    private AlarmMessageChannelAdapter channelAdapter;
    private TextView modeNameText;
    private ViewGroup lechangeTitleLayout;
    private LCBusinessHandler queryHandler;
    /**
     * True from the start of loadMessages until its latch wait ends; while it is true, most event
     * cases in onMessageEvent break without doing anything, and refreshWithDelay skips its
     * refresh.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Set when a push-type event arrives while the fragment is hidden or a push update is already
     * pending; cleared when the push handler receives any reply, and checked when the fragment is
     * shown again.
     */
    private AtomicBoolean hasPendingPushUpdate = new AtomicBoolean(false);
    /**
     * Starts true, so alarm and delete events that arrive before the first channel query finishes
     * only keep this flag set, and the first time the fragment is shown, onHiddenChanged runs a
     * full channel query; onQueryFinish clears it.
     */
    private AtomicBoolean hasPendingChannelReload = new AtomicBoolean(true);
    private LCBusinessHandler pushCenterHandler;
    /**
     * Latch of the running load; the push handler, onQueryFinish and the no-device path of
     * queryChannelPage each count it down once, and it is null while no load is waiting.
     */
    private CountDownLatch loadLatch;
    /**
     * Set in onViewCreated from getMessageShowMode() == 1; it decides how handleAlarmMessage
     * builds names and times, and whether onViewCreated and setUserVisibleHint start a refresh.
     */
    boolean isSimpleMode;
    /**
     * Read from the "from" argument; 0 to 3 pick all, CCTV, DB or box devices, and any other value
     * leaves the device lists empty.
     */
    public int sourceType;
    /**
     * Tracks whether the fragment counts as hidden; onHiddenChanged sets it and onItemClick sets
     * it to true before opening the alarm list.
     */
    private boolean isHiddenState = false;

    /**
     * Holds exactly three entries after initPushCenterList, at fixed indices 0 personal, 1 system,
     * 2 video; other methods read and write them by these indices.
     */
    private List<UniPushCenterMessageInfo> pushMessages = new ArrayList<>();
    Handler uiHandler = new Handler();

    /**
     * Index of the first device of the next page; buildQueryParams advances it and onQueryFinish
     * resets it to 0.
     */
    int pageOffset = 0;
    /**
     * Keys of the current page in the form deviceId$childId$childTypeOrdinal; keys that come back
     * in a step result are removed, and the ones left are deleted from the store as channels
     * without a latest message.
     */
    List<String> pendingChannelKeys = new ArrayList<>();
    /**
     * Devices of the current sourceType for the stepwise channel query, refilled on every query.
     */
    private final List<UniDeviceInfo> queryDevices = new ArrayList<>();
    /**
     * Runs the latch wait off the UI thread; created in onCreate and released and set to null in
     * onDestroy, after which loadMessages returns before starting any query.
     */
    RxThread rxThread;
    /**
     * Makes only the first setUserVisibleHint that gets past its visibility check start a full
     * refresh; later ones only run pending reloads.
     */
    boolean isFirstVisible = true;

    /**
     * Receives batches of latest channel messages from the provider subscription started in
     * onViewCreated and keeps only those that belong to the devices of the current sourceType.
     */
    Subscriber latestMessageSubscriber = new Subscriber<List<UniChannelLatestMessageInfo>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(List<UniChannelLatestMessageInfo> list) {
            // Results can arrive after the fragment is detached; they are then dropped without
            // touching the store.
            if (isAdded() && getActivity() != null) {
                List<UniDeviceInfo> devices = new ArrayList<>();
                // Same device selection as queryChannelPage; an unknown sourceType leaves devices
                // empty, so every message is filtered out and an empty list is saved.
                switch (sourceType) {
                    case 0:
                        devices.addAll(ProviderManager.getDeviceProvider().getAllDevices(true, true));
                        break;
                    case 1:
                        devices.addAll(ProviderManager.getDeviceProvider().getCCTVDevices(true, true));
                        break;
                    case 2:
                        devices.addAll(ProviderManager.getDeviceProvider().getDBDevices(true, true));
                        break;
                    case 3:
                        devices.addAll(ProviderManager.getDeviceProvider().getBoxDevices(true, true));
                        break;
                }
                List<String> snCodes = new ArrayList<>();
                List<UniChannelLatestMessageInfo> finalList = new ArrayList<>();
                for (UniDeviceInfo dev : devices) {
                    snCodes.add(dev.getSnCode());
                }

                // keep only messages of devices belonging to the current source type
                for (UniChannelLatestMessageInfo info : list) {
                    // A message is kept when its device id equals one of the serial codes, e.g.
                    // devices with codes A and B and messages for A and C keep only the one for A.
                    if (snCodes.contains(info.getDeviceId())) {
                        finalList.add(info);
                    }
                }

                // The filtered batch is saved first and the list is then rebuilt from the whole
                // store, so messages saved earlier for other channels stay visible.
                messageManager.setUnreadNotify(false);
                messageManager.saveLatestMessages(finalList);
                postUnreadChange();
                updateChannelList(messageManager.getLatestMessages(true, true));
            }
        }
    };

    /**
     * Recomputes each header entry's unread dot from its message id and copies the id into the
     * matching pushMessages slot, so a later click marks that exact id read; a null list does
     * nothing.
     */
    private void refreshPushCenterItems(List<UniPushCenterMessageInfo> infos) {
        if (infos == null) {
            return;
        }
        for (UniPushCenterMessageInfo info : infos) {
            boolean hasUnread;
            // An id of 0 means the entry has no message yet, so it is counted as read and its
            // unread mark is cleared instead of looked up.
            if (info.getId() != 0) {
                hasUnread = MessageModuleUtils.isUnread(info.mMsgType.name(), info.getId(), getContext());
            } else {
                hasUnread = false;
            }
            if (hasUnread) {
                MessageModuleUtils.markUnread(info.mMsgType);
            } else {
                MessageModuleUtils.clearUnread(info.mMsgType);
            }

            View dotView = null;
            // The copy by type needs pushMessages to hold its three entries already, otherwise
            // get(1) or get(2) throws; types other than these three only update the unread marks
            // and show no dot.
            switch (info.mMsgType) {
                case SystemMessage:
                    dotView = systemNewsDot;
                    pushMessages.get(1).setId(info.getId());
                    break;
                case UserPushMessage:
                    dotView = personalNewsDot;
                    pushMessages.get(0).setId(info.getId());
                    break;
                case VideoMessage:
                    dotView = videoNewsDot;
                    pushMessages.get(2).setId(info.getId());
                    messageText.setText(info.mContentTitle);
                    // A time of 0 marks an empty video entry: the time text is cleared and the tip
                    // replaces the title; otherwise the stored time is multiplied by 1000 before
                    // formatting, e.g. 1,600,000,000 is passed as 1,600,000,000,000.
                    if (info.getTime() == 0) {
                        timeText.setText("");
                        videoMessageTip.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.GONE);
                    } else {
                        timeText.setText(TimeUtils.displayTime(getActivity(), info.getTime() * 1000, "HH:mm:ss", "yy/MM/dd HH:mm:ss", "yy/MM/dd HH:mm:ss"));
                        videoMessageTip.setVisibility(View.GONE);
                        titleText.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }

            if (dotView != null) {
                // Read entries use INVISIBLE rather than GONE, so the header layout keeps the
                // dot's space.
                dotView.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * If a refresh is already shown, its completion is scheduled first; both runnables use the
     * same 200 ms delay and the completion is posted earlier, so it runs before the header is
     * shown again.
     */
    private void startDelayedRefresh() {
        if (refreshLayout.isRefreshing()) {
            completeRefreshDelayed();
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }, 200);
    }

    /**
     * The reply handler is created on the first call and reused; every call sends a new
     * push-center query with it.
     */
    private void bindPushHandler() {
        if (pushCenterHandler == null) {
            pushCenterHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(android.os.Message msg) {
                    // A reply that arrives after the fragment is detached changes nothing, not
                    // even the latch, so a waiting load then ends only by its 20 second timeout.
                    if (isAdded() && getActivity() != null) {
                        hasPendingPushUpdate.set(false);
                        // Entries are refreshed only for a successful reply (what 1 and arg1 0);
                        // the unread-change event and the latch count-down happen for every reply,
                        // so a failed query still ends its share of the load.
                        if (msg.what == 1 && msg.arg1 == 0) {
                            refreshPushCenterItems((List<UniPushCenterMessageInfo>) msg.obj);
                        }
                        EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
                        if (loadLatch != null) {
                            loadLatch.countDown();
                        }
                    }
                }
            };
        }

        messageManager.queryPushCenterMessages(pushCenterHandler);
    }

    /**
     * Without a login no subscription is made, so latestMessageSubscriber never receives batches.
     */
    private void subscribeLatestMessages() {
        if (!ProviderManager.getAccountProvider().isLogin()) {
            return;
        }
        messageManager.subscribeLatestMessages(latestMessageSubscriber);
    }

    private void completeRefreshDelayed() {
        // Delayed by 200 ms; the null check covers a refresh that completes before the list view
        // was looked up.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.onRefreshComplete();
                }
            }
        }, 200);
    }

    /**
     * Builds the three fixed header entries in the index order used everywhere else; each starts
     * with time 0, so the video entry shows its tip until a real video message is received.
     */
    private void initPushCenterList() {
        List<UniPushCenterMessageInfo> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
            info.setTime(0L);
            switch (i) {
                case 0:
                    info.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    info.mTitle = getString(R.string.message_module_personal);
                    break;
                case 1:
                    info.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    info.mTitle = getString(R.string.message_module_system);
                    break;
                case 2:
                    info.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    info.mTitle = getString(R.string.message_message_videomsg);
                    break;
                default:
                    break;
            }
            list.add(info);
        }
        // The list is replaced as a whole; until this runs, pushMessages is empty and any indexed
        // access throws.
        pushMessages = list;
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.message_module_head_message_center, null);
        // Added as a non-selectable header; together with the pull-to-refresh header it shifts
        // adapter rows by two list positions, which onItemClick and onItemLongClick subtract.
        listView.addHeaderView(headerView, null, false);
        personalNewsLayout = (LinearLayout) headerView.findViewById(R.id.personal_news);
        personalNewsDot = (ImageView) headerView.findViewById(R.id.personal_news_dot);
        systemNewsLayout = (LinearLayout) headerView.findViewById(R.id.system_news);
        systemNewsDot = (ImageView) headerView.findViewById(R.id.system_news_dot);
        messageText = (TextView) headerView.findViewById(R.id.message_tv);
        videoNewsDot = (ImageView) headerView.findViewById(R.id.video_news_dot);
        timeText = (TextView) headerView.findViewById(R.id.time_tv);
        videoNewsLayout = (LinearLayout) headerView.findViewById(R.id.video_news_layout);
        titleText = (TextView) headerView.findViewById(R.id.title_tv);
        videoMessageTip = (TextView) headerView.findViewById(R.id.video_message_tip);
        ImageView niceDayDot = (ImageView) headerView.findViewById(R.id.nice_day_dot);
        niceDayLayout = (LinearLayout) headerView.findViewById(R.id.nice_day_layout);
        lechangeTitleLayout = (ViewGroup) headerView.findViewById(R.id.ll_lechange_title);
        // Sets a 10 dp bottom margin, converted to pixels for the current screen, below the title
        // block of the header.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lechangeTitleLayout.getLayoutParams();
        lp.bottomMargin = UIUtils.dip2px(getActivity(), 10);
        lechangeTitleLayout.setLayoutParams(lp);

        // The video entry is only shown when the app provider enables video messages; its click
        // handling stays registered either way.
        videoNewsLayout.setVisibility(ProviderManager.getAppProvider().isVideoMessageEnabled() ? View.VISIBLE : View.GONE);

        personalNewsLayout.setOnClickListener(this);
        systemNewsLayout.setOnClickListener(this);
        videoNewsLayout.setOnClickListener(this);
        niceDayLayout.setOnClickListener(this);
    }

    /**
     * Maps a clicked header view to its pushMessages entry, marks that entry's id read, redraws
     * the dots and opens the message list through the ARouter path with the clicked view id as
     * entry id.
     */
    private void handleEntryClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CommonMessageListActivity.class);

        UniPushCenterMessageInfo msg = null;
        String menuId = "message_personMessage";
        int id = v.getId();
        if (id == R.id.personal_news) {
            ProviderManager.getStatisticsProvider().onEvent(getActivity(), "B18_meesage_go_to_person", "B18_meesage_go_to_person");
            msg = pushMessages.get(0);
        } else if (id == R.id.system_news) {
            ProviderManager.getStatisticsProvider().onEvent(getActivity(), "B19_meesage_go_to_system", "B19_meesage_go_to_system");
            menuId = "message_systemMessage";
            msg = pushMessages.get(1);
        } else if (id == R.id.video_news_layout) {
            msg = pushMessages.get(2);
        }

        // Any other view id leaves msg null, so nothing is marked or opened.
        if (msg == null) {
            return;
        }

        // The read mark is written before navigating, so the dot is already gone when the user
        // returns.
        MessageModuleUtils.markRead(msg.mMsgType.name(), msg.getId(), getContext());
        refreshPushCenterItems(pushMessages);
        Postcard postcard = ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity");
        postcard.withInt(MessageConstant.KEY_MESSAGE_ENTRY_ID, id);

        // Started with request code 10088, so its result comes back to the hosting activity.
        postcard.navigation(getActivity(), 10088);
        ProviderManager.getStatisticsProvider().onEvent(getActivity(), menuId, menuId);
        // Tells other screens that the push-center unread state changed after the read mark.
        EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
    }

    /**
     * A null or empty list shows the empty-message layout; the adapter receives the same list
     * object as its data.
     */
    private void updateChannelList(List<UniChannelLatestMessageInfo> list) {
        emptyMessageLayout.setVisibility(list != null && list.size() > 0 ? View.GONE : View.VISIBLE);
        if (channelAdapter != null) {
            channelAdapter.replaceData(list);
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts one full load: marks loading, sizes the latch for the queries that will count it down
     * and waits for them on a background thread.
     */
    private void loadMessages() {
        isLoading.set(true);
        // one count for the push center query, one more for the channel query when it runs
        loadLatch = new CountDownLatch(ProviderManager.getAccountProvider().isLogin() ? 2 : 1);
        // The waiter keeps its own reference, so a newer load that replaces loadLatch does not
        // change which latch this wait ends on.
        final CountDownLatch latch = loadLatch;
        if (rxThread == null) {
            // After onDestroy rxThread is null, so no wait starts and neither query is sent.
            return;
        }
        rxThread.createThread(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                try {
                    // Returns on the last count-down or after 20 seconds, whichever is first;
                    // either way the UI steps below run, so a query that never replies cannot keep
                    // the spinner forever.
                    latch.await(20, TimeUnit.SECONDS);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isLoading.set(false);
                            dismissProgressDialog();
                            if (refreshLayout != null) {
                                refreshLayout.onRefreshComplete();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Cleared after the wait, unless a newer load has replaced it, so results
                    // arriving after the timeout do not count down a finished latch.
                    if (loadLatch == latch) {
                        loadLatch = null;
                    }
                }
            }
        });

        // Both queries start only after loadLatch is assigned, so their replies, and the direct
        // count-down when there are no devices, reach this load's latch.
        queryChannelPage();
        bindPushHandler();
    }

    /**
     * Adds one pending key per channel id and, when the device can link APs, one per AP id; e.g.
     * device SN1 with channels 0 and 1 and AP 5 gives SN1$0$c, SN1$1$c and SN1$5$a, where c and a
     * are the Channel and Ap ordinals.
     */
    private void addPendingKeys(UniChannelLatestMessageParams params, boolean hasAp) {
        List<String> channelIds = params.getChannelIds();
        List<String> apIds = params.getApIds();
        for (int i = 0; i < channelIds.size(); i++) {
            // onStepResult removes a key only when a returned message's getUuid() equals it, so
            // this key format has to match that uuid.
            String key = params.getDeviceId() + "$" + channelIds.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingChannelKeys.add(key);
        }

        if (hasAp) {
            for (int i = 0; i < apIds.size(); i++) {
                String key = params.getDeviceId() + "$" + apIds.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                pendingChannelKeys.add(key);
            }
        }
    }

    /**
     * Applies one pushed alarm payload to the store without a full query: parses it, builds a
     * latest-message entry for its channel or AP, saves it and redraws the list; a null payload or
     * an unknown device is ignored.
     */
    private void handleAlarmMessage(String keyData) {
        if (keyData == null) {
            return;
        }

        try {
            MessageParser parser = new MessageParser.Builder(keyData).build();
            UniDeviceInfo deviceInfo = ProviderManager.getDeviceProvider().getDeviceInfoBySnCode(parser.getDeviceId());
            if (deviceInfo == null) {
                return;
            }

            boolean isAp = parser.isAp();
            // Same key format as addPendingKeys, identifying the channel or AP whose message count
            // is updated below.
            String key = parser.getDeviceId() + "$" + parser.getChildId() + "$" + (isAp ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
            final UniChannelLatestMessageInfo latestMessageInfo = new UniChannelLatestMessageInfo();
            latestMessageInfo.setDeviceId(parser.getDeviceId());
            latestMessageInfo.setAlarmMessageType(parser.getAlarmMessageType());
            latestMessageInfo.setChildId(parser.getChildId());
            latestMessageInfo.setHasLinkage(parser.hasLinkage());
            latestMessageInfo.setId(parser.getId());
            latestMessageInfo.setToken(parser.getToken());
            latestMessageInfo.setRemark(parser.getRemark());
            latestMessageInfo.setChildType(isAp ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
            String name = parser.getName();
            long time = parser.getTime();
            String deviceType = parser.getApType();
            // In simple mode a channel entry takes its name from the channel provider and the time
            // goes through change2UTC; otherwise the name and time come from the payload and the
            // AP type is converted.
            if (isSimpleMode) {
                if (!parser.isAp()) {
                    // The child id must parse as an integer here; a non-numeric id throws and is
                    // caught below, so the whole payload is dropped.
                    UniChannelInfo channelInfo = ProviderManager.getChannelProvider().getChannelInfo(parser.getDeviceId(), Integer.parseInt(parser.getChildId()));
                    name = channelInfo.getName();
                }

                time = TimeUtils.change2UTC(time);
            } else {
                deviceType = MessageResParser.convertApType(deviceType);
            }

            latestMessageInfo.setApType(deviceType);
            latestMessageInfo.setName(name);
            latestMessageInfo.setTime(time);
            latestMessageInfo.setTimeStr(TimeUtils.long2String(time, "yyyy-MM-dd HH:mm:ss"));
            List<UniChannelLatestMessageInfo> messages = new ArrayList<>();
            messages.add(latestMessageInfo);
            messageManager.saveLatestMessages(messages);
            messageManager.updateMessageCount(key, -1);
            // The redraw is posted to uiHandler so the list is changed on that Handler's thread,
            // which is the thread the fragment was created on.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateChannelList(messageManager.getLatestMessages(true, false));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts a paged query of latest channel messages for the devices of the current sourceType,
     * after refilling queryDevices and setting the mode label; it needs a login.
     */
    private void queryChannelPage() {
        if (!ProviderManager.getAccountProvider().isLogin()) {
            return;
        }

        final List<UniDeviceInfo> devices = queryDevices;
        devices.clear();
        switch (sourceType) {
            case 0:
                devices.addAll(ProviderManager.getDeviceProvider().getAllDevices(true, true));
                modeNameText.setText(R.string.messgae_all_type);
                break;
            case 1:
                devices.addAll(ProviderManager.getDeviceProvider().getCCTVDevices(true, true));
                modeNameText.setText(R.string.messgae_camera_type);
                break;
            case 2:
                devices.addAll(ProviderManager.getDeviceProvider().getDBDevices(true, true));
                modeNameText.setText(R.string.messgae_door_type);
                break;
            case 3:
                devices.addAll(ProviderManager.getDeviceProvider().getBoxDevices(true, true));
                modeNameText.setText(R.string.messgae_alarm_type);
                break;
        }

        // With no devices nothing is queried; the refresh ends here and the channel share of the
        // latch is counted down directly, since no onQueryFinish will follow.
        if (devices.size() == 0) {
            refreshLayout.onRefreshComplete();
            if (loadLatch != null) {
                loadLatch.countDown();
            }
            return;
        }

        // The handler is created once and keeps the shared device list, which every call refills.
        // queryNext refills that same list, so hasNext and paging follow the current devices.
        if (queryHandler == null) {
            queryHandler = new QueryByStepHandler<UniChannelLatestMessageInfo>() {
                @Override
                public boolean hasNext() {
                    if (devices == null) {
                        return false;
                    }
                    // More pages remain while pageOffset is below the device count, e.g. 25
                    // devices give pages starting at 0, 10 and 20 and then false at 25.
                    return pageOffset < devices.size();
                }

                @Override
                public void onStepResult(List<UniChannelLatestMessageInfo> messages) {
                    if (isAdded() && getActivity() != null) {
                        for (UniChannelLatestMessageInfo msg : messages) {
                            // Channels that returned a message are taken out of the pending keys,
                            // so applyChannelMessages deletes only the channels of this page that
                            // returned nothing.
                            if (pendingChannelKeys.contains(msg.getUuid())) {
                                pendingChannelKeys.remove(msg.getUuid());
                            }
                        }

                        applyChannelMessages(messages);
                    }
                }

                @Override
                public void onQueryFinish(boolean failed, android.os.Message msg) {
                    hasPendingChannelReload.set(false);
                    postUnreadChange();
                    if (failed) {
                        // A failed query shows its error tip, except for arg1 1.
                        if (1 != msg.arg1) {
                            toast(UniBusinessErrorTip.getErrorTipInt(msg.arg1), 0);
                        }
                    } else {
                        // At the end, an empty result removes every pending key of the last page
                        // from the store.
                        applyChannelMessages(new ArrayList<>());
                    }

                    // Resets paging after success or failure, so the next query starts at the
                    // first device.
                    pageOffset = 0;
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                }

                @Override
                public void queryNext() {
                    if (messageManager != null) {
                        // The list is refilled before the next page is built, so a device added or
                        // removed during paging changes the count that hasNext and
                        // buildQueryParams use.
                        devices.clear();
                        switch (sourceType) {
                            case 0:
                                devices.addAll(ProviderManager.getDeviceProvider().getAllDevices(true, true));
                                break;
                            case 1:
                                devices.addAll(ProviderManager.getDeviceProvider().getCCTVDevices(true, true));
                                break;
                            case 2:
                                devices.addAll(ProviderManager.getDeviceProvider().getDBDevices(true, true));
                                break;
                            case 3:
                                devices.addAll(ProviderManager.getDeviceProvider().getBoxDevices(true, true));
                                break;
                        }

                        messageManager.queryLatestMessages(buildQueryParams(devices), queryHandler);
                    }
                }
            };
        }

        // Sends the first page; later pages are sent from queryNext.
        messageManager.queryLatestMessages(buildQueryParams(devices), queryHandler);
    }

    /**
     * Pull-to-refresh only from the top; this fragment handles refresh, item click and long click
     * for the inner list view.
     */
    private void initListView(View view) {
        refreshLayout = (PullToRefreshListView) view.findViewById(R.id.refresh_layout);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(this);
        listView = refreshLayout.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(1);
        emptyMessageLayout = (LinearLayout) view.findViewById(R.id.empty_message_lv);
    }

    private void postUnreadChange() {
        EventBus.getDefault().post(new UniMessageEvent("event_message_unread_change"));
    }

    private void initTitleBar(View view) {
        // The shared title bar is hidden in this fragment but still initialized with the message
        // title.
        titleBar = view.findViewById(R.id.title);
        titleBar.setVisibility(View.GONE);
        titleBar.initView(0, 0, R.string.message_message_title);
    }

    /**
     * Builds the query params for the next page of at most 10 devices starting at pageOffset,
     * fills pendingChannelKeys for exactly that page and advances pageOffset; a null list returns
     * an empty page.
     */
    private List<UniChannelLatestMessageParams> buildQueryParams(List<UniDeviceInfo> devices) {
        // Cleared first, so the pending keys only ever describe the page being built now.
        pendingChannelKeys.clear();
        List<UniChannelLatestMessageParams> params = new ArrayList<>();
        if (devices == null) {
            return params;
        }

        // query at most 10 devices per step
        int total = devices.size();
        int end = pageOffset + 10;
        // Clamps the last page, e.g. 25 devices with pageOffset 20 give end 25, so devices 20 to
        // 24 are used and pageOffset becomes 25.
        end = end <= total ? end : total;
        for (int i = pageOffset; i < end; i++) {
            UniDeviceInfo deviceInfo = devices.get(i);
            boolean hasAp = ProviderManager.getDeviceProvider().isCanLinkAp(deviceInfo);
            UniChannelLatestMessageParams param = ProviderManager.getChannelProvider().getLatestMessageParams(deviceInfo.getSnCode(), hasAp);
            params.add(param);
            addPendingKeys(param, hasAp);
        }

        pageOffset = end;
        return params;
    }

    /**
     * Merges one step into the store: deletes the page's channels that returned no message, saves
     * the returned ones and redraws from the whole store; does nothing after onDestroy.
     */
    private void applyChannelMessages(List<UniChannelLatestMessageInfo> messages) {
        if (messageManager == null) {
            return;
        }

        // Removal comes before saving, so a key that is both pending and returned ends up stored.
        messageManager.removeLatestMessages(pendingChannelKeys);
        messageManager.saveLatestMessages(messages);
        updateChannelList(messageManager.getLatestMessages(true, true));
    }

    private void initViews(View view) {
        modeNameText = view.findViewById(R.id.mode_name);
        initTitleBar(view);
        initListView(view);
        initHeaderView();
        // Starts with an empty adapter; the list is filled later from the store by
        // updateChannelList.
        setupAdapter(new ArrayList<UniChannelLatestMessageInfo>());
    }

    protected void setupAdapter(List<UniChannelLatestMessageInfo> data) {
        // The fragment is passed as the adapter's menu listener, so swipe menu taps arrive in
        // onMenuItemClick.
        channelAdapter = new AlarmMessageChannelAdapter(R.layout.message_module_listitem_alarm_msg_channel, data, getActivity(), this);
        listView.setAdapter(channelAdapter);
    }

    public void clearChannelData() {
        if (channelAdapter != null) {
            channelAdapter.clearData();
            channelAdapter.notifyDataSetChanged();
        }
    }

    public void disableUnreadNotify() {
        messageManager.setUnreadNotify(false);
    }

    protected void openMessageSetting() {
        // Clears the unread state through MessageModuleUtils before every refresh.
        MessageModuleUtils.clearUnread(getActivity());
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Open swipe menus are closed before the list content is reloaded.
        resetSwipeState();
        openMessageSetting();
        loadMessages();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any read mark or navigation.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        if (view.getId() == R.id.nice_day_layout) {
            // Takes the last entry, which with the three entries from initPushCenterList is index
            // 2, and marks its id read before leaving the screen.
            UniPushCenterMessageInfo msg = pushMessages.get(pushMessages.size() - 1);
            MessageModuleUtils.markRead(msg.mMsgType.name(), msg.getId(), getContext());
            refreshPushCenterItems(pushMessages);
            EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
            ProviderManager.getAppProvider().goToNiceDay(getActivity());
        } else {
            handleEntryClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so the view setup and the first load can use them.
        messageManager = ProviderManager.getMessageProvider();
        rxThread = new RxThread();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_fragment_message_center, container, false);
        // Without arguments, or without "from", sourceType is 0 and all devices are shown.
        sourceType = getArguments() != null ? getArguments().getInt("from", 0) : 0;
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the provider makes later step callbacks that check it do nothing after the
        // fragment is destroyed.
        if (messageManager != null) {
            messageManager = null;
        }

        if (rxThread != null) {
            rxThread.uninit();
        }

        rxThread = null;

        // Stops the latest-message subscription so no further batches reach the subscriber.
        if (latestMessageSubscriber != null && !latestMessageSubscriber.isUnsubscribed()) {
            latestMessageSubscriber.unsubscribe();
        }

        latestMessageSubscriber = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHiddenState = hidden;
        if (!hidden && hasPendingChannelReload.get()) {
            queryChannelPage();
        }

        if (!hidden && hasPendingPushUpdate.get()) {
            bindPushHandler();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the swipe reset reports open menus, the tap only closes them and no item is opened.
        if (channelAdapter.resetSwipes()) {
            return;
        }

        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        // skip the pull-to-refresh header and the message center header
        int index = position - 2;
        if (index < 0 || index > channelAdapter.getCount() - 1) {
            return;
        }

        final UniChannelLatestMessageInfo item = channelAdapter.getItem(index);
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.childIdKey, item.getChildId());
        intent.putExtra(AlarmMessageFragment.deviceIdKey, item.getDeviceId());
        intent.putExtra("CHANNEL_NAME", item.getName());

        String deviceType = item.getApType();
        try {
            UniDeviceInfo deviceInfo = ProviderManager.getDeviceProvider().getDeviceInfoBySnCode(item.getDeviceId());
            // For a box device, any child other than "0" is passed as a BoxChild type instead of
            // the item's AP type; a failed device lookup keeps the AP type.
            if (deviceInfo != null && UniDeviceInfo.DeviceType.BOX == (deviceInfo.getType()) && !item.getChildId().equals("0"))
                deviceType = UniChannelLatestMessageInfo.ChildType.BoxChild.name();
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        intent.putExtra("deviceType", deviceType);
        startActivity(intent);
        // The channel's unread count is cleared as soon as it is opened, and other screens are
        // told through the unread-change event.
        messageManager.clearUnread(item.getUuid());
        postUnreadChange();
        // Treated as hidden while the alarm list covers this screen, so events are deferred; the
        // "event_message_alarm_message_result" event calls onHiddenChanged(false), which clears
        // this flag again.
        isHiddenState = true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Uses the same two-row offset as onItemClick; a null item leaves the long press
        // unconsumed.
        final UniChannelLatestMessageInfo info = channelAdapter.getItem(position - 2);
        if (info == null) {
            return false;
        }

        // Devices whose deletion is forbidden get no dialog, and returning false lets the long
        // press through.
        if (ProviderManager.getDevicePermissionProvider().isDeleteForbidden(info.getDeviceId())) {
            return false;
        }

        new CommonAlertDialog.Builder(getContext()).setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int index) {
                        commonAlertDialog.dismiss();
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        messageManager.deleteChannelMessages(info.getChildType(), info.getDeviceId(), info.getChildId(), new LCBusinessHandler() {
                            @Override
                            public void handleBusiness(android.os.Message msg) {
                                // A reply that arrives after the fragment is no longer visible is
                                // ignored, so the list and store are left unchanged.
                                if (getActivity() == null || !isVisible()) {
                                    return;
                                }
                                cancleProgressDialog();
                                // On success the item is removed from both the adapter data and
                                // the store, and the list is redrawn from the adapter data.
                                if (msg.what == 1) {
                                    UniChannelLatestMessageInfo item = info;
                                    channelAdapter.getData().remove(item);
                                    messageManager.removeLatestMessage(item);
                                    postUnreadChange();
                                    updateChannelList(channelAdapter.getData());
                                } else {
                                    toast(R.string.message_message_deletefailed, 0);
                                }
                            }
                        });
                    }
                }).setNegativeButton(R.string.mobile_common_cancel, null).setCancelable(false)
                .show();

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onMenuItemClick(int direction, int index, final int position) {
        // The swipe adapter passes its own row position, so no header offset is subtracted here.
        final UniChannelLatestMessageInfo info = channelAdapter.getItem(position);
        if (info == null) {
            return;
        }

        showProgressDialog(R.layout.common_progressdialog_layout);
        // Same deletion flow as the long-press dialog, but without asking for confirmation.
        messageManager.deleteChannelMessages(info.getChildType(), info.getDeviceId(), info.getChildId(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(android.os.Message msg) {
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                cancleProgressDialog();
                if (msg.what == 1) {
                    UniChannelLatestMessageInfo item = info;
                    channelAdapter.getData().remove(item);
                    messageManager.removeLatestMessage(item);
                    postUnreadChange();
                    updateChannelList(channelAdapter.getData());
                } else {
                    toast(R.string.message_message_deletefailed, 0);
                }
            }
        });
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof UniMessageEvent) {
            String eventCode = baseEvent.getCode();
            switch (eventCode) {
                case "event_message_new_lechange_message":
                    if (isLoading.get()) {
                        break;
                    }

                    // When a push update is already pending, the event only keeps the flag set
                    // instead of sending another query.
                    if (!isHiddenState && !hasPendingPushUpdate.get()) {
                        bindPushHandler();
                    } else {
                        hasPendingPushUpdate.set(true);
                    }
                    break;
                case "event_message_new_system_message":
                    if (isLoading.get()) {
                        break;
                    }

                    if (!isHiddenState && !hasPendingPushUpdate.get()) {
                        bindPushHandler();
                    } else {
                        hasPendingPushUpdate.set(true);
                    }
                    break;
                case "event_message_new_personal_message":
                    if (isLoading.get()) {
                        break;
                    }

                    if (!isHiddenState && !hasPendingPushUpdate.get()) {
                        bindPushHandler();
                    } else {
                        hasPendingPushUpdate.set(true);
                    }
                    break;
                case "event_message_new_alarm_message":
                    if (isLoading.get()) {
                        break;
                    }

                    // A single alarm payload is merged directly; while a channel reload is pending
                    // it is skipped, since the reload refreshes the channel list from the server
                    // anyway.
                    if (!isHiddenState && !hasPendingChannelReload.get()) {
                        handleAlarmMessage((String) ((UniMessageEvent) baseEvent).getObject());
                    } else {
                        hasPendingChannelReload.set(true);
                    }
                    break;
                case "event_message_new_nice_day":
                    if (isLoading.get()) {
                        break;
                    }

                    if (!isHiddenState && !hasPendingPushUpdate.get()) {
                        bindPushHandler();
                    } else {
                        hasPendingPushUpdate.set(true);
                    }
                    break;
                case "event_message_new_video_message":
                    if (isLoading.get()) {
                        break;
                    }

                    if (!isHiddenState && !hasPendingPushUpdate.get()) {
                        bindPushHandler();
                    } else {
                        hasPendingPushUpdate.set(true);
                    }
                    break;
                case "event_message_no_video_message":
                    // Resets the video entry to its empty state in the data and the header, and
                    // hides its dot.
                    final UniPushCenterMessageInfo info = pushMessages.get(2);
                    info.setTime(0);
                    info.mContentTitle = "";

                    messageText.setText("");
                    timeText.setText("");
                    videoMessageTip.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.GONE);
                    videoNewsDot.setVisibility(View.GONE);
                    break;
                case "event_message_clear_cache":
                    // Unread notification is switched off before clearing the cache, and the shown
                    // rows are dropped without a new query.
                    messageManager.setUnreadNotify(false);
                    messageManager.clearCache();
                    clearChannelData();
                    break;
                case "event_message_delete_change":
                    if (isLoading.get()) {
                        break;
                    }

                    if (!isHiddenState && !hasPendingChannelReload.get()) {
                        queryChannelPage();
                    } else {
                        hasPendingChannelReload.set(true);
                    }
                    break;
                case "event_message_device_deleted":
                    // Redraws from the store only; no query is sent.
                    updateChannelList(messageManager.getLatestMessages(true, true));
                    break;
                case "event_message_alarm_message_result":
                    if (isLoading.get()) {
                        break;
                    }

                    // Treated like the fragment being shown again, which also clears isHiddenState
                    // and runs any pending reloads.
                    onHiddenChanged(false);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the header dots from the ids already stored in pushMessages, without a query.
        refreshPushCenterItems(pushMessages);
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any push reply is handled, because refreshPushCenterItems indexes
        // pushMessages at 0, 1 and 2.
        initPushCenterList();
        isSimpleMode = ProviderManager.getAppProvider().getMessageShowMode() == 1;
        subscribeLatestMessages();
        // In simple mode no refresh starts here; setUserVisibleHint starts it instead.
        if (!isSimpleMode) {
            startDelayedRefresh();
        }
    }

    /**
     * The header appears after 500 ms, which starts a load. 500 ms later a load starts only if
     * none is running and the fragment is still shown then.
     */
    public void refreshWithDelay() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    // Only shows the refresh header; the load itself starts from the second
                    // delayed step.
                    refreshLayout.setRefreshing();
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoading.get() || isHidden() || isDetached() || !isVisible() || isRemoving()) {
                            return;
                        }
                        onRefresh(null);
                    }
                }, 500);
            }
        }, 500);
    }

    protected void resetSwipeState() {
        // Used before each refresh so no swipe menu stays open over reloaded rows.
        if (channelAdapter != null) {
            channelAdapter.resetSwipes();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Outside simple mode, becoming invisible does nothing; in simple mode the hint value is
        // not checked, so any call reaches the refresh logic.
        if (!isSimpleMode && !isVisibleToUser) {
            return;
        }

        // The first call that gets here shows the refresh; later calls only run the channel and
        // push reloads that were deferred.
        if (isFirstVisible) {
            isFirstVisible = false;
            startDelayedRefresh();
        }else {
            if (hasPendingChannelReload.get()) {
                queryChannelPage();
            }

            if (hasPendingPushUpdate.get()) {
                bindPushHandler();
            }
        }
    }
}
