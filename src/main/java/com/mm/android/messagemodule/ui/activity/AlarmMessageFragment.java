/*
 * Shows one device channel's alarm messages for a single day in a pull-to-refresh list, and keeps
 * a local cache in LocalMessageManager in step with the cloud message provider. When the view is
 * created it reads the cache on a background RxThread. After that, a pull-down (refreshData)
 * fetches messages newer than the top row and a pull-up (loadMore) fetches older ones. Each fetch
 * saves results with newest/oldest query flags, then calls messageApi.subscribeAlarmEvents, whose
 * lists reach the UI through LCBusinessHandler messages where what 1 means success. Edit, delete,
 * mark-read and select-all commands arrive as EventBus events, and item clicks route to detail,
 * linkage or playback screens by alarm type. onDestroy sets destroyed and tears down the thread
 * and handlers so late results are dropped.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.provider.LocalMessageManager;
import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageAdapter;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodulephone.p_local.AnatomyTempDetectActivity;
import com.mm.android.messagemodulephone.p_local.TrafficJunctionActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class AlarmMessageFragment extends BaseMessageFragment<UniAlarmMessageInfo> implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, CommonSwipeAdapter.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Argument keys read by initData and reused when launching playback screens. They are plain
     * static fields, so assigning one changes the key for every instance and for
     * newInstanceWithArgs.
     */
    public static String childIdKey = "childId";
    public static String childNameKey = "childName";
    public static String deviceIdKey = "deviceId";

    /**
     * Holds a serialized Date that becomes the start of the one-day query window.
     */
    public static String alarmTimeKey = "alarmTime";

    /**
     * Start of the query window: the Date passed in, or today's midnight when none was given. It
     * is also forwarded unchanged to playback screens.
     */
    private Date alarmTime;
    private String childId;
    private String deviceSN;
    private String deviceType;
    private String childName;

    /**
     * Falls back to -1 when the argument is absent; fillMessageInfo copies it into every message.
     */
    private int cloudDeviceType;

    /**
     * Set in onDestroy and reset in initData. Background tasks check it right after the network
     * query so that a fragment destroyed mid-request saves nothing; isNotActive reads it too.
     */
    private boolean destroyed;
    /**
     * Both strings use the "yyyy-MM-dd HH:mm:ss" format set in initData, and every provider call
     * parses them back to millis. For example, an alarm at 08:30:00 gives a window from 08:30:00
     * to 23:59:59 of that day.
     */
    private String startTime = null;
    private String endTime = null;

    /**
     * When true, clicks post DMSSCommonEvent bundles instead of opening screens, and long-press
     * delete is refused.
     */
    private boolean fromPlayback;

    /**
     * loadHandler serves pull-down, cloudLoadHandler pull-up and localLoadHandler the initial
     * cache read. The first two are created lazily and reused. onDestroy cancels and nulls all
     * three, and subscriber callbacks test them for null before posting.
     */
    private LCBusinessHandler loadHandler;
    private LCBusinessHandler cloudLoadHandler;
    private LCBusinessHandler localLoadHandler;

    private TextView unknownMessageCountView;
    private View unknownNewLayout;
    /**
     * Cloud pushes for this channel counted since the last reset; refreshData and a tap on the
     * hint both reset it to zero.
     */
    private int newMessageCount;

    /**
     * Created in initData and released in onDestroy. Every loader and deleter checks it for null
     * before starting work, so calls that arrive after destruction run nothing.
     */
    private RxThread rxThread;
    /**
     * Read from the "needTopMargin" argument; when true, initViews shows the top_view spacer.
     */
    private boolean needTopMargin;


    @Override
    protected int getLayoutType() {
        return R.layout.message_module_alarm_message_layout;
    }

    @Override
    protected void showEmptyView() {
        // With nothing listed, edit mode is forbidden and only pull-down is allowed, because there
        // are no rows to select and no older page to append.
        EventBus.getDefault().post(new UniMessageEvent("event_message_forbid_editmode"));
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        super.showEmptyView();
    }

    @Override
    protected void hideEmptyView() {
        // Re-enables edit mode and both pull directions once rows exist.
        EventBus.getDefault().post(new UniMessageEvent("event_message_allow_editmode"));
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
    }

    @Override
    protected CommonSwipeAdapter<UniAlarmMessageInfo> createAdapter(ArrayList<UniAlarmMessageInfo> items) {
        // Passes this fragment as the swipe-menu listener so onMenuItemClick receives menu taps.
        // The share-disabled state is recomputed each time an adapter is built.
        AlarmMessageAdapter adapter = new AlarmMessageAdapter(R.layout.message_module_listitem_alarm_msg, items, deviceType, getActivity(), this);
        adapter.setShareDisabled(isShareDisabled(deviceType, deviceSN, childId));
        return adapter;
    }

    @Override
    protected void bindListData(Message msg) {
        // msg.obj carries the full replacement list. Nothing happens until an adapter exists;
        // refreshItems runs before notifyDataSetChanged so rows redraw with the refreshed items.
        if (adapter == null) return;
        adapter.replaceData((List<UniAlarmMessageInfo>) msg.obj);
        ((AlarmMessageAdapter) adapter).refreshItems();
        adapter.notifyDataSetChanged();
    }

    //delete
    private void deleteMessages(final boolean isAll, final List<UniAlarmMessageInfo> selectMessageList) {
        // isAll deletes the whole day by time window instead of by id. The progress dialog opened
        // here is closed by the handler on either outcome.
        showProgressDialog(R.layout.common_progressdialog_layout);
        final Handler deleteHandler;
        deleteHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Drops the result if the fragment is gone or hidden, which also leaves the dialog
                // to be torn down with the view.
                if (isNotActive()) return;
                cancleProgressDialog();
                // On success, the selection is cleared and other screens are told to leave edit
                // mode before the rows themselves are removed from the adapter's data.
                if (msg.what == 1) {
                    ((AlarmMessageAdapter) adapter).clearSelection();
                    EventBus.getDefault().post(new UniMessageEvent("event_message_delete_change"));
                    EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
                    setEditMode(false);
                    if (isAll) {
                        adapter.clearData();
                    } else {
                        adapter.getData().removeAll(selectMessageList);
                    }
                    // An emptied list shows the empty view and schedules a programmatic pull-down
                    // 200 ms later, so the screen reloads from the cloud instead of staying blank.
                    if (adapter.getCount() == 0) {
                        showEmptyView();
                        refreshListDelayed();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    new MessageCenterEvent("message_center_refresh_cloud_action").notifyEvent();
                } else {
                    // Any what other than 1, including the 2 sent when the provider returns false,
                    // lands here and shows the delete-failed toast.
                    LogUtil.d("Message", "error code:" + UniBusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    toast(R.string.message_message_deletefailed, 0);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(deleteHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean success = true;
                if (isAll) {
                    // Ap children use their own provider calls; the child type is compared by
                    // ordinal because MessageManager.getChildType maps the string deviceType to
                    // the enum.
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageManager.getChildType(deviceType).ordinal()) {
                        // Each bound is parsed from the window string to millis and then passed
                        // through TimeUtils.getNewRequestTime, the form every provider call in
                        // this class receives.
                        success = ProviderManager.getMessageProvider().deleteApMessagesByTime(deviceSN, childId,
                                TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                MessageManager.requestTimeout);
                    } else {
                        success = ProviderManager.getMessageProvider().deleteAlarmMessagesByTime(deviceSN, childId,
                                TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                MessageManager.requestTimeout);
                    }
                } else {
                    // Collects ids only, because the provider deletes by id rather than by message
                    // object.
                    List<Long> idsToDelete = new ArrayList<>();
                    for (UniAlarmMessageInfo msgInfo : selectMessageList) {
                        idsToDelete.add(msgInfo.getId());
                    }
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageManager.getChildType(deviceType).ordinal()) {
                        success = ProviderManager.getMessageProvider().deleteApMessages(deviceSN, childId, idsToDelete, MessageManager.requestTimeout);
                    } else {
                        // Unlike the Ap call, the non-Ap id delete also takes the window start as
                        // a request time.
                        success = ProviderManager.getMessageProvider().deleteAlarmMessages(deviceSN, childId, idsToDelete, MessageManager.requestTimeout, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()));
                    }
                }
                // The local cache is touched only after the cloud reports success, so a failed
                // delete leaves cache and list unchanged.
                if (!success) {
                    deleteHandler.obtainMessage(2).sendToTarget();
                } else {
                    // The cache mirrors the cloud delete: by the same time window for a full
                    // delete, by the given list otherwise.
                    if (isAll) {
                        LocalMessageManager.getInstance().deleteMessagesByTime(MessageManager.getChildType(deviceType).ordinal(),
                                deviceSN, childId, startTime, endTime);
                    } else {
                        LocalMessageManager.getInstance().deleteMessages(MessageManager.getChildType(deviceType).ordinal(),
                                selectMessageList);
                        // After a partial delete, the messages still flagged are re-flagged. If a
                        // single one remains it gets query flag 3; otherwise the first gets 2 and
                        // the last gets 1. For example, with flagged a, b, c, a gets 2, c gets 1
                        // and b keeps its flag.
                        List<UniAlarmMessageInfo> miList = LocalMessageManager.getInstance().queryFlaggedMessages(true);
                        if (miList != null && !miList.isEmpty()) {
                            if (miList.size() == 1) {
                                LocalMessageManager.getInstance().updateQueryFlag(MessageManager.getChildType(deviceType).ordinal(),
                                        miList.get(0).getId(), 3);
                            } else {
                                LocalMessageManager.getInstance().updateQueryFlag(MessageManager.getChildType(deviceType).ordinal(),
                                        miList.get(0).getId(), 2);
                                LocalMessageManager.getInstance().updateQueryFlag(MessageManager.getChildType(deviceType).ordinal(),
                                        miList.get(miList.size() - 1).getId(), 1);
                            }
                        }
                    }
                    deleteHandler.obtainMessage(1).sendToTarget();
                }
            }
        };
        if (rxThread != null) {
            rxThread.createThread(baseRxOnSubscribe);
        }
    }

    //mark
    private void markMessagesRead(List<UniAlarmMessageInfo> selectedMessages) {
        // Collects ids, marks them read through messageApi under the child-type ordinal, then
        // leaves edit mode both locally and for listeners. It serves both the single unread tap in
        // onItemClick and the mark event.
        List<Long> idsToMark = new ArrayList<>();
        for (UniAlarmMessageInfo msg : selectedMessages) {
            idsToMark.add(msg.getId());
        }
        messageApi.markMessagesRead(MessageManager.getChildType(deviceType).ordinal(), idsToMark);
        EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
        setEditMode(false);
    }

    private void loadMessages() {
        // Results go to handleLoadResult in the base class, and only while the fragment is still
        // active.
        if (loadHandler == null)
            loadHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isNotActive()) return;
                    handleLoadResult(msg);
                }
            };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(loadHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<UniAlarmMessageInfo> cloudMessages;
                // Takes the id of row 0, the top of the list, and passes it as the end-id bound
                // with a begin id of -1, so the query is bounded by what is already shown. An
                // empty list leaves -1, which saveMessages treats as a first save. For example, a
                // top row with id 5000 queries (-1, 5000).
                long lastMsgIdInadapter = -1;
                if (adapter != null) {
                    List<UniAlarmMessageInfo> data = adapter.getData();
                    if (data != null && !data.isEmpty()) {
                        lastMsgIdInadapter = data.get(0).getId();
                    }
                }
                cloudMessages = queryCloudMessages(MessageManager.getChildType(deviceType).ordinal(), deviceSN, childId, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime())
                        , TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), -1,
                        lastMsgIdInadapter);
                // Re-checked after the blocking network call so a destroyed fragment never writes
                // the cache.
                if (destroyed) return;
                if (cloudMessages != null && !cloudMessages.isEmpty()) {
                    saveMessages(cloudMessages, MessageManager.getChildType(deviceType).ordinal(), lastMsgIdInadapter);
                }
                List<Long> mark_ids = new ArrayList<>();
                // If the last push string already carries "read", its part before the first "::"
                // is parsed as an id and marked read. For example, "123::…::read" marks id 123. A
                // non-numeric prefix throws NumberFormatException out of doTask.
                String temp = ProviderManager.getPushProvider().getLastPushMessage();
                if (temp != null && temp.length() > 0 && temp.contains("read")) {
                    mark_ids.add(Long.valueOf(temp.split("::")[0]));
                    messageApi.markMessagesRead(MessageManager.getChildType(deviceType).ordinal(), mark_ids);
                }
                // The subscriber converts each list into a handler message: a non-empty list
                // becomes what 1 with the list in obj, an empty one becomes what 2 with 4003 in
                // both args, and an error becomes a bare what 2.
                messageApi.subscribeAlarmEvents(MessageManager.getChildType(deviceType).ordinal(), deviceSN, childId, startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadHandler != null) loadHandler.obtainMessage(2).sendToTarget();
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> list) {
                        if (loadHandler == null) return;
                        if (list != null && !list.isEmpty()) {
                            loadHandler.obtainMessage(1, 0, 0, list).sendToTarget();
                        } else {
                            loadHandler.obtainMessage(2, 4003, 4003, list).sendToTarget();
                        }
                    }
                });
            }
        };
        if (rxThread != null) {
            rxThread.createThread(baseRxOnSubscribe);
        }
    }

    /**
     * Pull-up path that fills the gap between the bottom row and the newest cached message older
     * than it; results go to handleMoreResult in the base class.
     */
    private void loadCloudMessages() {
        if (cloudLoadHandler == null)
            cloudLoadHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isNotActive()) return;
                    handleMoreResult(msg);
                }
            };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(cloudLoadHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<UniAlarmMessageInfo> cloudMessages;
                // The bottom row supplies both the begin id and an upper time one second before
                // its own timestamp. For example, a bottom row at 14:05:30 searches the cache up
                // to 14:05:29, so that row itself is excluded.
                long lastMsgIdInadapter = -1, firstMsgIdInLocal = -1;
                String lastTimeString = endTime;
                if (adapter != null) {
                    List<UniAlarmMessageInfo> data = adapter.getData();
                    if (data != null && !data.isEmpty()) {
                        UniAlarmMessageInfo uniAlarmMessageInfo = data.get(data.size() - 1);
                        lastMsgIdInadapter = uniAlarmMessageInfo.getId();
                        Date msgTime = TimeUtils.stringToDate(uniAlarmMessageInfo.getTimeStr(), "yyyy-MM-dd HH:mm:ss");
                        lastTimeString = TimeUtils.long2String(msgTime.getTime() -1000, "yyyy-MM-dd HH:mm:ss");
                    }
                }

                // The first cached message inside that narrowed window gives the end-id bound, or
                // -1 when the cache has nothing there.
                UniMessageInfo localFirstMsg = LocalMessageManager.getInstance().queryFirstMessage(MessageManager.getChildType(deviceType).ordinal(),
                        deviceSN, childId, startTime, lastTimeString);
                if (localFirstMsg != null) {
                    firstMsgIdInLocal = localFirstMsg.getId();
                }
                cloudMessages = queryCloudMessages(MessageManager.getChildType(deviceType).ordinal(), deviceSN, childId, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime())
                        , TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), lastMsgIdInadapter,
                        firstMsgIdInLocal);
                if (destroyed) return;
                // Outcomes by case. A non-empty result with no cache bound, or a full page of 100
                // (the size requested in queryCloudMessages), is saved by moving the oldest flag.
                // A smaller non-empty page with a cache bound is stitched onto the cache through
                // syncMessagesAndFlags. An empty result with no cache bound reports what 2 with
                // 4003 and returns without subscribing. An empty result with a bound only repairs
                // the flags.
                if (cloudMessages != null && !cloudMessages.isEmpty()) {
                    if (firstMsgIdInLocal == -1) {
                        saveMessagesReplacingOld(cloudMessages, MessageManager.getChildType(deviceType).ordinal(), lastMsgIdInadapter);
                    } else {
                        if (cloudMessages.size() < 100) {
                            syncMessagesAndFlags(cloudMessages, MessageManager.getChildType(deviceType).ordinal(),
                                    deviceSN, childId, startTime, endTime, lastMsgIdInadapter, firstMsgIdInLocal);
                        } else {
                            saveMessagesReplacingOld(cloudMessages, MessageManager.getChildType(deviceType).ordinal(), lastMsgIdInadapter);
                        }
                    }
                } else {
                    if (firstMsgIdInLocal == -1) {
                        if (cloudLoadHandler != null)
                            cloudLoadHandler.obtainMessage(2, 4003, 4003, cloudMessages).sendToTarget();
                        return;
                    } else {
                        syncMessagesAndFlags(cloudMessages, MessageManager.getChildType(deviceType).ordinal(),
                                deviceSN, childId, startTime, endTime, lastMsgIdInadapter, firstMsgIdInLocal);
                    }
                }

                // onNext posts what 1 even for an empty list, unlike loadMessages, so
                // handleMoreResult receives the list either way.
                messageApi.subscribeAlarmEvents(MessageManager.getChildType(deviceType).ordinal(), deviceSN, childId, startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (cloudLoadHandler != null) cloudLoadHandler.obtainMessage(2).sendToTarget();
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> unreadMessageInfos) {
                        fillMessageInfo(deviceSN, childId, childName, unreadMessageInfos);
                        if (cloudLoadHandler != null)
                            cloudLoadHandler.obtainMessage(1, 0, 0, unreadMessageInfos).sendToTarget();
                    }
                });
            }
        };
        if (rxThread != null) {
            rxThread.createThread(baseRxOnSubscribe);
        }
    }

    private void loadLocalMessages() {
        // Recreated on each call. It checks only getActivity rather than isNotActive, so its
        // result applies even before the fragment is visible.
        localLoadHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null) return;
                //更新数据，刷新视图
                dismissProgressDialog();
                // A non-empty cache builds a fresh adapter around a copy of the list. In every
                // success case a delayed pull-down follows, so the cloud is queried after the
                // cache is shown.
                if (msg.what == 1) {
                    List<UniAlarmMessageInfo> list = (List<UniAlarmMessageInfo>) msg.obj;
                    if (list != null && !list.isEmpty()) {
                        hideEmptyView();
                        adapter = createAdapter(new ArrayList<>(list));
                        refreshListView.setAdapter(adapter);
                    }
                    refreshListDelayed();
                } else {
                    // doTask only posts what 1, so this toast covers any other message that
                    // reaches the handler.
                    toast(R.string.message_message_initfailed, 0);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(localLoadHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Reads the cached day window and stamps it with this fragment's identifiers
                // before handing it to the UI thread.
                List<UniAlarmMessageInfo> infos = LocalMessageManager.getInstance().queryMessages(MessageManager.getChildType(deviceType).ordinal(), deviceSN, childId,
                        startTime, endTime);
                fillMessageInfo(deviceSN, childId, childName, infos);
                if (localLoadHandler != null)
                    localLoadHandler.obtainMessage(1, infos).sendToTarget();
            }
        };
        if (rxThread != null) {
            rxThread.createThread(baseRxOnSubscribe);
        }
    }

    @Override
    protected void refreshData() {
        // When inactive, the refresh spinner is still stopped so the list does not stay in its
        // refreshing state.
        if (isNotActive()) {
            finishRefresh();
            return;
        }
        // Clears the new-message hint first, because the reload is about to bring those messages
        // in.
        resetNewMessageCount();
        loadMessages();
    }

    @Override
    protected void loadMore() {
        if (isNotActive()) {
            finishRefresh();
            return;
        }
        loadCloudMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before onViewCreated, since it creates rxThread and the window that
        // loadLocalMessages uses.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initViews(view);
        return view;
    }

    private void initData() {
        // Without arguments, every field stays unset and rxThread is never created, so all later
        // loads are skipped.
        if (getArguments() == null) return;
        destroyed = false;
        childId = getArguments().getString(childIdKey);
        deviceSN = getArguments().getString(deviceIdKey);
        deviceType = getArguments().getString("deviceType");
        cloudDeviceType = getArguments().getInt("cloudDeviceType", -1);
        childName = getArguments().getString(childNameKey);
        fromPlayback = getArguments().getBoolean("from_message_playback_view");
        //alarmTime
        alarmTime = (Date) getArguments().getSerializable(alarmTimeKey);
        Calendar calendar = Calendar.getInstance();
        Date calEndTime;
        if (alarmTime != null){
            calendar.setTime(alarmTime);
        }else {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    0, 0, 0);
            alarmTime = calendar.getTime();
        }
        // Reuses the same calendar so the end is 23:59:59 of the start's own day. For example, a
        // 08:30:00 start ends at 23:59:59 that day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                23, 59, 59);
        calEndTime = calendar.getTime();

        startTime = TimeUtils.date2String(alarmTime, "yyyy-MM-dd HH:mm:ss");
        endTime = TimeUtils.date2String(calEndTime, "yyyy-MM-dd HH:mm:ss");

        needTopMargin = getArguments().getBoolean("needTopMargin");
        rxThread = new RxThread();
        // Tells listeners whether sharing is disabled right after the identifiers are known.
        sendSweepEnable(deviceType, deviceSN, childId);
    }

    private void initViews(View view) {
        initListView();
        initHeaderViews(view);
        // The list starts empty, so edit mode stays forbidden until loadLocalMessages or a refresh
        // fills it.
        showEmptyView();

        if (needTopMargin)
            view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
    }

    private void initListView() {
        // Each row position reported by the list is offset by one from the adapter's data;
        // onItemClick and onItemLongClick subtract it.
        ListView listView = refreshListView.getRefreshableView();
        listView.setOnItemLongClickListener(this);
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
    }

    private void initHeaderViews(View view) {
        unknownMessageCountView = (TextView) view.findViewById(R.id.unknow_message_num);
        unknownNewLayout = view.findViewById(R.id.unknow_new_layout);
        view.findViewById(R.id.dissmiss).setOnClickListener(this);
        unknownNewLayout.setOnClickListener(this);
    }

    /**
     * Starts disabled. With a deviceType, the device found by SN disables sharing only when its
     * share state is 4, and a missing device leaves sharing enabled. Without one, channelNum is
     * parsed and the channel is looked up; a missing channel or state 4 disables it. A
     * NumberFormatException or BusinessException keeps the default, so a channelNum of "abc"
     * returns true.
     */
    private boolean isShareDisabled(String deviceType, String deviceSN, String channelNum) {
        boolean isShareDisabled = true;
        try {
            if (!TextUtils.isEmpty(deviceType)) {
                UniDeviceInfo deviceInfo = ProviderManager.getDeviceInfoProvider().getDeviceInfoBySnCode(deviceSN);
                if (deviceInfo != null && deviceInfo.getShareState() == 4) {
                    isShareDisabled = true;
                } else {
                    isShareDisabled = false;
                }
            } else {
                UniChannelInfo channelInfo = ProviderManager.getChannelProvider().getChannelInfo(deviceSN, Integer.parseInt(channelNum));
                if (channelInfo == null || channelInfo.getShareState() == 4) {
                    isShareDisabled = true;
                } else {
                    isShareDisabled = false;
                }
            }
        } catch (NumberFormatException | BusinessException e) {
            e.printStackTrace();
        }
        return isShareDisabled;
    }

    private boolean isNotActive() {
        // Inactive means destroyed, detached from an activity, or not visible. Handlers and event
        // callbacks use it to drop stale work.
        return destroyed || (getActivity() == null || !isVisible());
    }

    private void finishRefresh() {
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * Edit mode allows only pull-up and hides the hint. Leaving edit mode restores both directions
     * and shows the hint again if pushes arrived meanwhile.
     */
    private void setEditMode(boolean editMode) {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
        finishRefresh();
        if (editMode) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            updateNewMessageHint(View.GONE);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (newMessageCount > 0) {//更新unknownCount
                updateNewMessageHint(View.VISIBLE);
            }
        }
    }

    /**
     * 当前第一条数据标记为最新的
     * 尾节点如果显示内容与数据库中最新的一条不一致，则需要将之前的最新标记清除
     */
    private boolean saveMessages(List<UniAlarmMessageInfo> infos, int deviceType, long firstMsgIdInLocal) {
        // Requires a non-empty list because it reads the first and last items, and always marks
        // the first one newest. The parameter receives the top-row id from loadMessages, where -1
        // means a first save and the last item also gets the oldest flag. Otherwise, a batch under
        // 100 clears the newest flag of the message with that id and saves the change. A batch of
        // 100 or more calls clearMessages before saving. For example, 30 messages with top id 5000
        // clear the flag on 5000, then save the 30.
        LocalMessageManager mm = LocalMessageManager.getInstance();
        UniAlarmMessageInfo newerMsg = infos.get(0);
        UniAlarmMessageInfo olderMsg = infos.get(infos.size() - 1);
        MessageModuleUtils.setNewestFlag(newerMsg);
        if (firstMsgIdInLocal == -1) {//首次保存缓存
            MessageModuleUtils.setOldestFlag(olderMsg);

        } else {
            if (infos.size() < 100) {//新拉取到的数据接续到本地数据之后，第一条本地数据的最新标记需被清除
                UniAlarmMessageInfo localFistMsg = mm.getMessage(deviceType, firstMsgIdInLocal);
                if (localFistMsg != null) {
                    MessageModuleUtils.clearNewestFlag(localFistMsg);
                    //保存queryFlag转化结果到本地
                    LocalMessageManager.getInstance().updateQueryFlag(deviceType, localFistMsg.getId(), localFistMsg.getQueryFlag());
                }
            } else {//云端未加载完最新的数据，需清空本地数据
                MessageModuleUtils.setNewestFlag(newerMsg);
                MessageModuleUtils.setOldestFlag(olderMsg);
                mm.clearMessages();
            }
        }
        mm.saveMessages(deviceType, infos);
        return true;
    }

    /**
     * Joins a cloud batch onto the cache. The cached message at the end-id bound loses its newest
     * flag and the row that was at the bottom loses its oldest flag, and each change is written
     * back before the batch (if any) is saved. The new batch is saved without setting its own
     * flags.
     */
    private boolean syncMessagesAndFlags(List<UniAlarmMessageInfo> unreadMessageInfos, int deviceType,
                                         String deviceSN, String childId, String beginTime, String endTime,
                                         long lastMsgIdInadapter, long firstMsgIdInLocal) {
        LocalMessageManager mm = LocalMessageManager.getInstance();
        //本地第一条数据的最新标记需被清除
        UniAlarmMessageInfo localNewest = mm.getMessage(deviceType, firstMsgIdInLocal);
        if (localNewest != null) {
            MessageModuleUtils.clearNewestFlag(localNewest);
            LocalMessageManager.getInstance().updateQueryFlag(deviceType, localNewest.getId(), localNewest.getQueryFlag());
        }

        //上一次拉取的最旧消息在本地的标记修复
        UniAlarmMessageInfo localOldest = mm.getMessage(deviceType, lastMsgIdInadapter);
        if (localOldest != null) {
            MessageModuleUtils.clearOldestFlag(localOldest);
            LocalMessageManager.getInstance().updateQueryFlag(deviceType, localOldest.getId(), localOldest.getQueryFlag());
        }
        //保存
        if (unreadMessageInfos != null && !unreadMessageInfos.isEmpty()) {
            mm.saveMessages(deviceType, unreadMessageInfos);
        }
        LocalMessageManager.getInstance().queryMessages(deviceType, deviceSN, childId, beginTime, endTime);
        return true;
    }

    /**
     * Requires a non-empty list. Its last item becomes the oldest flag holder, and the message
     * with oldestLoadedId, when one exists, loses that flag and the change is written back before
     * the batch is saved.
     */
    private boolean saveMessagesReplacingOld(List<UniAlarmMessageInfo> infos, int deviceType, long oldestLoadedId) {
        LocalMessageManager mm = LocalMessageManager.getInstance();
        UniAlarmMessageInfo olderMsg = infos.get(infos.size() - 1);
        MessageModuleUtils.setOldestFlag(olderMsg);

        UniAlarmMessageInfo previousOldest = mm.getMessage(deviceType, oldestLoadedId);
        if (previousOldest != null) {
            MessageModuleUtils.clearOldestFlag(previousOldest);
            LocalMessageManager.getInstance().updateQueryFlag(deviceType, previousOldest.getId(), previousOldest.getQueryFlag());
        }
        mm.saveMessages(deviceType, infos);
        return true;
    }

    /**
     * Here deviceType is the child-type ordinal, not the string field. Ap children use
     * queryApMessages and all others queryAlarmMessages, with a page size of 100. A
     * BusinessException propagates out of the calling doTask.
     */
    private List<UniAlarmMessageInfo> queryCloudMessages(int deviceType, String deviceSN, String deviceChannelId, String startTime, String endTime, long beginMsgId, long endMsgId) throws BusinessException {
        List<UniAlarmMessageInfo> result;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == deviceType) {
            result = ProviderManager.getMessageProvider().queryApMessages(deviceSN, deviceChannelId, startTime, endTime, beginMsgId, endMsgId, 100, MessageManager.requestTimeout);
        } else {
            result = ProviderManager.getMessageProvider().queryAlarmMessages(deviceSN, deviceChannelId, startTime, endTime, beginMsgId, endMsgId, 100, MessageManager.requestTimeout);
        }
        fillMessageInfo(deviceSN, deviceChannelId, childName, result);
        return result;
    }

    /**
     * A null or empty list is left alone. Every message gets this fragment's SN, the given channel
     * and name, the string deviceType field and cloudDeviceType.
     */
    private void fillMessageInfo(String deviceSN, String deviceChannelId, String childName, List<UniAlarmMessageInfo> infos) {
        if (infos == null || infos.isEmpty()) return;
        for (UniAlarmMessageInfo info : infos) {
            info.setDeviceId(deviceSN);
            info.setChildId(deviceChannelId);
            info.setName(childName);
            info.setChildType(deviceType);
            info.setCloudDeviceType(cloudDeviceType);
        }
    }

    public boolean hasMessages() {
        if (adapter != null && adapter.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void updateNewMessageHint(int visibility) {
        // Skips while the host activity is gone or finishing. The count text is refreshed even
        // when hiding, so it is current the next time the hint is shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (unknownMessageCountView != null) {
            unknownMessageCountView.setText(String.format(getString(R.string.message_message_list_newmsgandclickedupdate), newMessageCount));
        }
        if (unknownNewLayout != null) {
            unknownNewLayout.setVisibility(visibility);
        }
    }

    private void resetNewMessageCount() {
        // Hides before zeroing, so the hidden text keeps the old count until the next update.
        updateNewMessageHint(View.GONE);
        newMessageCount = 0;
    }

    //打开回放或预览
    private void openPlaybackPreview(UniAlarmMessageInfo info) {
        Postcard goPlayBackAndPreview = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
        // The "msg" extra joins name, device id, channel, alarm type and time with "::". The
        // "deviceType" extra is 1 for NVR devices and 0 otherwise.
        goPlayBackAndPreview.withString("msg", info.getName() + "::" + ProviderManager.getDeviceProvider().getDeviceIdBySn(info.getDeviceId()) + "::" + info.getChildId() + "::" + info.getAlarmMessageType() + "::" + info.getTimeStr());
        goPlayBackAndPreview.withSerializable(alarmTimeKey, alarmTime);
        goPlayBackAndPreview.withString(childIdKey, childId);
        goPlayBackAndPreview.withString("devSN", deviceSN);
        goPlayBackAndPreview.withBoolean("from_message_playback_view", fromPlayback);
        goPlayBackAndPreview.withInt("deviceType", ProviderManager.getDeviceProvider().isNvrDevice(info.getDeviceId()) ? 1 : 0);
        goPlayBackAndPreview.navigation();
    }

    private void openPlaybackWithLinks(UniAlarmMessageInfo info, int[] linkChannels) {
        // Same extras as openPlaybackPreview, built in a Bundle so the int[] of linked channel
        // numbers can travel with them.
        Bundle bundle = new Bundle();
        bundle.putString("msg", info.getName() + "::" + ProviderManager.getDeviceProvider().getDeviceIdBySn(info.getDeviceId()) + "::" + info.getChildId() + "::" + info.getAlarmMessageType() + "::" + info.getTimeStr());
        bundle.putSerializable(alarmTimeKey, alarmTime);
        bundle.putString(childIdKey, childId);
        bundle.putString("devSN", deviceSN);
        bundle.putBoolean("from_message_playback_view", fromPlayback);
        bundle.putInt("deviceType", ProviderManager.getDeviceProvider().isNvrDevice(info.getDeviceId()) ? 1 : 0);

        bundle.putIntArray("linkChannelNums", linkChannels);
        Postcard goPlayBackAndPreview = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
        goPlayBackAndPreview.with(bundle);
        goPlayBackAndPreview.navigation();
    }

    private void loadLinkedChannels(final UniAlarmMessageInfo info) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Success (what 1) carries an int[]; playback mode forwards it as an event, otherwise the
        // playback screen opens. Any other what is expected to carry a BusinessException in obj
        // for the error tip.
        LCBusinessHandler handler = new LCBusinessHandler(mActivity) {
            @Override
            public void handleBusiness(Message message) {
                cancleProgressDialog();
                if (message.what == 1) {
                    int[] list = (int[]) message.obj;
                    LogHelper.d("blue", "int[] = " + list.toString(), null);
                    if (fromPlayback) {
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", info.getName() + "::" + ProviderManager.getDeviceProvider().getDeviceIdBySn(info.getDeviceId()) + "::" + info.getChildId() + "::" + info.getAlarmMessageType() + "::" + info.getTimeStr());
                        bundle.putIntArray("linkChannelNums", list);
                        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, bundle));
                    } else {
                        openPlaybackWithLinks(info, list);
                    }
                } else {
                    toast(UniBusinessErrorTip.getErrorTip((BusinessException) message.obj, mActivity), 0);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<Integer> list = new ArrayList<>();
                // Credentials come from the locally stored device entity. An unknown SN skips the
                // request and still reports success with an empty array.
                DeviceDao deviceDao = DeviceDao.getInstance(mActivity, ProviderManager.getAccountProvider().getUsername(3));
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(info.getDeviceId());
                if (deviceEntity != null) {
                    String deviceSn = deviceEntity.getSN();
                    String deviceUserName = deviceEntity.getUserName();
                    String devicePwd = deviceEntity.getRealPwd();
                    // The channel is parsed from the message's child id; a non-numeric child id
                    // throws NumberFormatException. The call waits up to 15000 ms.
                    list = ProviderManager.getMessageProvider().getLinkedChannels(deviceSn, deviceUserName, devicePwd, Integer.parseInt(info.getChildId()), 15000);
                }
                LogHelper.d("blue", "list = " + list.toString(), null);
                // Converts the boxed list to an int[] because Bundle.putIntArray needs primitives.
                int[] intArr = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    intArr[i] = list.get(i);
                }
                handler.obtainMessage(1, intArr).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    //打开外设告警消息界面
    private void openPeripheralMessage(UniAlarmMessageInfo info) {
        // Passes the message itself plus this fragment's deviceType and a switch-support flag.
        Intent intent = new Intent(getActivity(), AlarmPeripheralMessageActivity.class);
        intent.putExtra("MESSAGE_INFO", info);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("is_message_switch_support", true);
        startActivity(intent);
    }

    private void onCloudMessageReceived(PushMsgHolder msg) {
        // Only cloud pushes for this SN and channel count; everything else returns early.
        if (!msg.ismIsCloud() || !deviceSN.equals(msg.getmStrUID()) || !childId.equals(msg.getmStrChnNum())) return;
        ++newMessageCount;
        LogHelper.d("blue", "cloud mNewMsgNum = " + newMessageCount, null);
        // The hint stays hidden while editing; setEditMode(false) shows it later if the count is
        // positive.
        if (adapter == null || (adapter != null && !((AlarmMessageAdapter) adapter).editMode)) {
            updateNewMessageHint(View.VISIBLE);
        }
    }

    /**
     * Keeps the caller's bundle as-is, so it must use the same keys that initData reads.
     */
    public static AlarmMessageFragment newInstance(Bundle bundle) {
        AlarmMessageFragment f = new AlarmMessageFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds the argument bundle with the keys initData reads; needTopMargin and
     * from_message_playback_view are not set, so they read as false.
     */
    public static AlarmMessageFragment newInstanceWithArgs(Date alarmTime, String channelId, String deviceSN, String deviceType, String name, int cloudDeviceType) {
        AlarmMessageFragment f = new AlarmMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(alarmTimeKey, alarmTime);
        bundle.putString(childIdKey, channelId);
        bundle.putString(deviceIdKey, deviceSN);
        bundle.putString(childNameKey, name);
        bundle.putString("deviceType", deviceType);
        bundle.putInt("cloudDeviceType", cloudDeviceType);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the cache once the base class has created the list views that the result will
        // fill.
        loadLocalMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyed is set first so any running task stops before saving. Nulling the handlers
        // makes subscriber callbacks skip posting, and finishRefresh clears any visible spinner.
        destroyed = true;
        if (rxThread != null) {
            rxThread.uninit();
            rxThread = null;
        }
        if (loadHandler != null) {
            loadHandler.cancle();
            loadHandler = null;
        }
        if (cloudLoadHandler != null) {
            cloudLoadHandler.cancle();
            cloudLoadHandler = null;
        }
        if (localLoadHandler != null) {
            localLoadHandler.cancle();
            localLoadHandler = null;
        }
        finishRefresh();
    }

    private void sendSweepEnable(String deviceType, String deviceSN, String channel) {
        Bundle bundle = new Bundle();
        // The "enable" key carries the isShareDisabled result as-is.
        bundle.putBoolean("enable", isShareDisabled(deviceType, deviceSN, channel));
        EventBus.getDefault().post(new UniMessageEvent("event_message_sweep_enable", bundle));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes the one-row offset so the position indexes the adapter's data.
        position--;
        // In edit mode, a tap only toggles the row's checkbox and posts the selected and total
        // counts.
        if (((AlarmMessageAdapter) adapter).editMode) {
            CheckBox cbCheck = (CheckBox) view.findViewById(R.id.delete_checkbox);
            if (cbCheck != null) {
                cbCheck.toggle();
            }
            int select = ((AlarmMessageAdapter) adapter).getSelectedItems().size();
            int total = adapter.getCount();
            EventBus.getDefault().post(new UniMessageEvent("event_message_selectcount_change", select, total));
        } else {
            // A tap that resetSwipes reports as handled does nothing else, and fast repeated taps
            // are ignored.
            if (adapter.resetSwipes()) {
                return;
            }
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            final UniAlarmMessageInfo info = adapter.getItem(position);

            //之前是未读的消息，打开之后自动认为是已读消息
            if (info.getReadType() != UniMessageInfo.ReadType.Readed) {// 当前的结果不是已读的
                List<UniAlarmMessageInfo> data = new ArrayList<>();
                data.add(info);
                markMessagesRead(data);
            }

            // If the last push string mentions this id and is not yet marked, "::read" is appended
            // so the next loadMessages marks it read. For example, "123::…" becomes
            // "123::…::read".
            String temp = ProviderManager.getPushProvider().getLastPushMessage();
            if (temp != null && temp.contains("" + info.getId()) && !temp.contains("read")) {
                temp = temp + "::read";
                ProviderManager.getPushProvider().setLastPushMessage(temp);
            }
            // Ap and BoxChild messages open only the peripheral page, and only when linkage is
            // configured; otherwise the tap does nothing.
            if (UniChannelLatestMessageInfo.ChildType.Ap == MessageManager.getChildType(deviceType) || UniChannelLatestMessageInfo.ChildType.BoxChild == MessageManager.getChildType(deviceType)) {
                if (info.hasLinkage()) {//配置了联动时打开外设消息页面
                    openPeripheralMessage(info);
                }
            } else {
                // Unsupported types are ignored, and general detail types open DetailActivity with
                // the message attached.
                if (!MessageModuleUtils.isSupportedAlarmType(info.getAlarmMessageType())) {
                    return;
                }
                if (MessageModuleUtils.isGeneralDetailType(info.getAlarmMessageType())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DetailActivity.class);
                    intent.putExtra("general_message_detail", true);
                    intent.putExtra("MESSAGE_INFO", info);
                    startActivity(intent);
                } else {
                    // A child id of "-1" has no channel to play, so the tap stops here.
                    if ("-1".equals(info.getChildId())) {
                        return;
                    }
                    String msg;
                    DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountProvider().getUsername(3));
                    DeviceEntity entity = deviceDao.getDeviceBySN(info.getDeviceId());
                    // Face recognition, outside playback mode, requires the device entity and an
                    // imageInfo JSON string; a JSONException is printed and nothing opens.
                    if (info.getAlarmMessageType().equalsIgnoreCase("transfer_FaceRecognition") && !fromPlayback) {//FR
                        if (entity == null) {
                            LogHelper.d("blue", "device not exist", null);
                            return;
                        }
                        if (TextUtils.isEmpty(info.getImageInfo())) {
                            LogHelper.d("blue", "imageInfo is null", null);
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(info.getImageInfo());
                            String mGender = "";
                            String mAge = "";
                            String mGlasses = "";
                            String mExpression = "";
                            String mMask = "";
                            String mBeard = "";
                            if (json.has("Sex")) {
                                mGender = json.getString("Sex");
                            }
                            if (json.has("Age")) {
                                mAge = json.getString("Age");
                            }
                            if (json.has("Mask")) {
                                mMask = json.getString("Mask");
                            }
                            if (json.has("Beard")) {
                                mBeard = json.getString("Beard");
                            }
                            // The face name defaults to the literal text "null". mIsEnterType
                            // becomes "1" when Mode is present but is forced back to "0" when
                            // candidates is true, which also reads the group name and similarity.
                            String mFaceName = "null";
                            String mIsEnterType = "0";
                            if (json.has("name")) {
                                mFaceName = json.getString("name");
                            }

                            if (json.has("Mode")) {
                                mIsEnterType = "1";
                            }

                            String mSimilarity = "";
                            String mDataBaseName = "null";
                            if (json.has("candidates") && json.getBoolean("candidates")) {
                                mIsEnterType = "0";
                                if (json.has("groupName")) {
                                    mDataBaseName = json.getString("groupName");
                                }
                                if (json.has("similarity")) {
                                    mSimilarity = json.getString("similarity");
                                }
                            }

                            // WearGlasses sets the glasses field; each listed expression
                            // overwrites mExpression, so the last one wins. For example,
                            // ["Smile","WearGlasses","Anger"] gives WearGlasses and Anger.
                            if (json.has("Feature")) {
                                JSONArray Feature = json.getJSONArray("Feature");
                                for (int i = 0; i < Feature.length(); i++) {
                                    if ("WearGlasses".equals(Feature.getString(i))) {
                                        mGlasses = "WearGlasses";
                                    } else if ("Smile".equals(Feature.getString(i))) {
                                        mExpression = "Smile";
                                    } else if ("Anger".equals(Feature.getString(i))) {
                                        mExpression = "Anger";
                                    } else if ("Sadness".equals(Feature.getString(i))) {
                                        mExpression = "Sadness";
                                    } else if ("Disgust".equals(Feature.getString(i))) {
                                        mExpression = "Disgust";
                                    } else if ("Fear".equals(Feature.getString(i))) {
                                        mExpression = "Fear";
                                    } else if ("Surprise".equals(Feature.getString(i))) {
                                        mExpression = "Surprise";
                                    } else if ("Calmness".equals(Feature.getString(i))) {
                                        mExpression = "Calmness";
                                    } else if ("Happy".equals(Feature.getString(i))) {
                                        mExpression = "Happy";
                                    } else if ("Confused".equals(Feature.getString(i))) {
                                        mExpression = "Confused";
                                    } else if ("Neutral".equals(Feature.getString(i))) {
                                        mExpression = "Neutral";
                                    }
                                }
                            }
                            // Fixed literal tokens fill the image path positions of the field
                            // string.
                            String mObjPath = "#blue_ObjPath";
                            String mCandPath = "#blue_CandPath";
                            String mOriPath = "#blue_OriPath";
                            String mChannelName = null;
                            String mIsPreview = "0";
                            String mAIZONOE = "0";
                            ChannelEntity faceEntity;
                            ChannelDao channelDao = ChannelDao.getInstance(mActivity, ProviderManager.getAccountProvider().getUsername(3));
                            // Looks up the channel name by SN and parsed child id. A missing
                            // channel leaves null, which concatenates as "null".
                            faceEntity = channelDao.getChannelBySNAndNum(entity.getSN(), Integer.parseInt(info.getChildId()));
                            if (faceEntity != null) {
                                mChannelName = faceEntity.getName();
                            }

                            // Fields are joined by "::" in a fixed order, with the entity id
                            // offset by 1000000. Inserting or reordering a field shifts every
                            // later position.
                            msg = entity.getDeviceName() + "::" + (entity.getId() + 1000000) + "::" + info.getChildId() + "::" +
                                    info.getAlarmMessageType() + "::" + info.getTimeStr() + "::" +
                                    "0" + "::" + mAIZONOE + "::" + mIsPreview + "::" + mDataBaseName + "::" + mSimilarity + "::" + mObjPath + "::" + mCandPath + "::" + mOriPath + "::" + mFaceName + "::" + mChannelName + "::" + "0" + "::" + "true" + "::" + mIsEnterType + "::" + mGender + "::" + mAge + "::" + mGlasses + "::" + mExpression + "::" + mMask + "::" + mBeard;
                            Intent intent = new Intent();
                            intent.putExtra("msg", msg);
                            intent.putExtra("messageInfo", info);
                            intent.putExtra("listFaceType", true);
                            intent.setClass(getActivity(), FaceDetectStrangerDetail.class);
                            goToActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (info.getAlarmMessageType().equalsIgnoreCase("aiFaceDetect") && !fromPlayback) {//AI FaceDetect
                        if (entity == null) {
                            LogHelper.d("blue", "device not exist", null);
                            return;
                        }
                        if (TextUtils.isEmpty(info.getImageInfo())) {
                            LogHelper.d("blue", "imageInfo is null", null);
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(info.getImageInfo());
                            String mGender = "";
                            String mAge = "";
                            String mGlasses = "";
                            String mExpression = "";
                            String mMask = "";
                            String mBeard = "";
                            if (json.has("Sex")) {
                                mGender = json.getString("Sex");
                            }
                            if (json.has("Age")) {
                                mAge = json.getString("Age");
                            }
                            if (json.has("Mask")) {
                                mMask = json.getString("Mask");
                            }
                            if (json.has("Beard")) {
                                mBeard = json.getString("Beard");
                            }
                            String mSimilarity = "#blue_similarity";
                            String mDataBaseName = "#blue_mDataBaseName";

                            if (json.has("Feature")) {
                                JSONArray Feature = json.getJSONArray("Feature");
                                for (int i = 0; i < Feature.length(); i++) {
                                    if ("WearGlasses".equals(Feature.getString(i))) {
                                        mGlasses = "WearGlasses";
                                    } else if ("Smile".equals(Feature.getString(i))) {
                                        mExpression = "Smile";
                                    } else if ("Anger".equals(Feature.getString(i))) {
                                        mExpression = "Anger";
                                    } else if ("Sadness".equals(Feature.getString(i))) {
                                        mExpression = "Sadness";
                                    } else if ("Disgust".equals(Feature.getString(i))) {
                                        mExpression = "Disgust";
                                    } else if ("Fear".equals(Feature.getString(i))) {
                                        mExpression = "Fear";
                                    } else if ("Surprise".equals(Feature.getString(i))) {
                                        mExpression = "Surprise";
                                    } else if ("Calmness".equals(Feature.getString(i))) {
                                        mExpression = "Calmness";
                                    } else if ("Happy".equals(Feature.getString(i))) {
                                        mExpression = "Happy";
                                    } else if ("Confused".equals(Feature.getString(i))) {
                                        mExpression = "Confused";
                                    } else if ("Neutral".equals(Feature.getString(i))) {
                                        mExpression = "Neutral";
                                    }
                                }
                            }
                            String mObjPath = "#blue_ObjPath";
                            String mCandPath = "#blue_CandPath";
                            String mOriPath = "#blue_OriPath";
                            String mChannelName = null;
                            String mIsPreview = "0";
                            String mAIZONOE = "0";
                            ChannelEntity faceEntity;
                            ChannelDao channelDao = ChannelDao.getInstance(mActivity, ProviderManager.getAccountProvider().getUsername(3));
                            faceEntity = channelDao.getChannelBySNAndNum(entity.getSN(), Integer.parseInt(info.getChildId()));
                            if (faceEntity != null) {
                                mChannelName = faceEntity.getName();
                            }

                            msg = entity.getDeviceName() + "::" + (entity.getId() + 1000000) + "::" + info.getChildId() + "::" +
                                    info.getAlarmMessageType() + "&FaceDetection::" + info.getTimeStr() + "::" +
                                    mIsPreview + "::" + mAIZONOE + "::" + "0" + "::" + mDataBaseName + "::" + mSimilarity + "::" + mObjPath + "::" + mCandPath + "::" + mOriPath + "::" + "null" + "::" + mChannelName + "::" + "0" + "::" + "true" + "::" + mIsPreview + "::" + mGender + "::" + mAge + "::" + mGlasses + "::" + mExpression + "::" + mMask + "::" + mBeard;
                            Intent intent = new Intent();
                            intent.putExtra("msg", msg);
                            intent.putExtra("FaceDetection", true);
                            intent.putExtra("messageInfo", info);
                            intent.putExtra("listFaceType", true);
                            intent.setClass(getActivity(), FaceDetectStrangerDetail.class);
                            goToActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (info.getAlarmMessageType().equalsIgnoreCase("transfer_TrafficJunction") && !fromPlayback) {//Traffic Junction
                        if (entity == null) {
                            LogHelper.d("blue", "device not exist", null);
                            return;
                        }

                        msg = entity.getDeviceName() + "::" + (entity.getId() + 1000000) + "::" + info.getChildId() + "::" +
                                info.getAlarmMessageType() + "::" + info.getTimeStr() + "::" +
                                info.getChildId() + "::" + "2" + "::" + "0" + "::" + "0" + "::" + "true";
                        Intent intent = new Intent();
                        intent.putExtra("msg", msg);
                        intent.putExtra("messageInfo", info);
                        intent.putExtra("listTrafficJunction", true);
                        intent.setClass(getActivity(), TrafficJunctionActivity.class);
                        goToActivity(intent);
                    } else if (info.getAlarmMessageType().equalsIgnoreCase("transfer_AnatomyTempDetect") && !fromPlayback) {
                        if (entity == null) {
                            LogHelper.d("blue", "device not exist", null);
                            return;
                        }

                        msg = entity.getDeviceName() + "::" + (entity.getId() + 1000000) + "::" + info.getChildId() + "::" +
                                info.getAlarmMessageType() + "::" + info.getTimeStr() + "::" +
                                info.getChildId() + "::" + "2" + "::" + "0" + "::" + "0" + "::" + "true";
                        Intent intent = new Intent();
                        intent.putExtra("msg", msg);
                        intent.putExtra("messageInfo", info);
                        intent.putExtra("listTempException", true);
                        intent.setClass(getActivity(), AnatomyTempDetectActivity.class);
                        goToActivity(intent);
                    } else if (entity != null && entity.getDeviceType() == 11) {//查询联动通道
                        AlarmPartEntity alarmPartEntity = AlarmPartDao.getInstance(mActivity, ProviderManager.getAccountProvider().getUsername(3)).getAlarmPartBySn(info.getSensorSN());
                        if (alarmPartEntity != null && alarmPartEntity.isChannelIdOpen()) {
                            ChannelEntity channelEntity = ChannelDao.getInstance(mActivity, ProviderManager.getAccountProvider().getUsername(3)).getChannelEntityById(alarmPartEntity.getChannelId() - 1000000);
                            if (channelEntity != null) {
                                DeviceEntity linkedDeviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                                if (fromPlayback) {
                                    // A linked device of type 5 is addressed as channel 0, and the
                                    // non-playback route also passes deviceType 1. A missing
                                    // linked device opens nothing.
                                    if (linkedDeviceEntity != null && linkedDeviceEntity.getDeviceType() != 5) {
                                        msg = linkedDeviceEntity.getDeviceName() + "::" + (linkedDeviceEntity.getId() + 1000000) + "::" + channelEntity.getNum() + "::" + info.getAlarmMessageType() + "::" + info.getTimeStr();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("msg", msg);
                                        bundle.putString("belongDeviceSN", entity.getSN());
                                        bundle.putString("belongChannelNum", info.getChildId());
                                        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, bundle));
                                    } else if (linkedDeviceEntity != null && linkedDeviceEntity.getDeviceType() == 5) {
                                        msg = linkedDeviceEntity.getDeviceName() + "::" + (linkedDeviceEntity.getId() + 1000000) + "::0::" + info.getAlarmMessageType() + "::" + info.getTimeStr();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("msg", msg);
                                        bundle.putString("belongDeviceSN", entity.getSN());
                                        bundle.putString("belongChannelNum", info.getChildId());
                                        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, bundle));
                                    }
                                } else {
                                    if (linkedDeviceEntity != null && linkedDeviceEntity.getDeviceType() != 5) {
                                        msg = linkedDeviceEntity.getDeviceName() + "::" + (linkedDeviceEntity.getId() + 1000000) + "::" + channelEntity.getNum() + "::" + info.getAlarmMessageType() + "::" + info.getTimeStr();
                                        Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
                                        postcard.withString("msg", msg);
                                        postcard.withString("belongDeviceSN", entity.getSN());
                                        postcard.withString("belongChannelNum", info.getChildId());
                                        postcard.navigation();
                                    } else if (linkedDeviceEntity != null && linkedDeviceEntity.getDeviceType() == 5) {
                                        msg = linkedDeviceEntity.getDeviceName() + "::" + (linkedDeviceEntity.getId() + 1000000) + "::0::" + info.getAlarmMessageType() + "::" + info.getTimeStr();
                                        Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
                                        postcard.withString("msg", msg);
                                        postcard.withInt("deviceType", 1);
                                        postcard.withString("belongDeviceSN", entity.getSN());
                                        postcard.withString("belongChannelNum", info.getChildId());
                                        postcard.navigation();
                                    }
                                }
                            } else {
                                toast(R.string.message_no_video_tip, 0);
                            }
                        } else {
                            toast(R.string.message_no_video_tip, 0);
                        }
                    } else if (info.getAlarmMessageType().equalsIgnoreCase("transfer_AlarmNet")
                            || info.getAlarmMessageType().equalsIgnoreCase("alarmLocal")) {
                        loadLinkedChannels(info);
                    } else {
                        // Every other type plays back this message's own channel, by event in
                        // playback mode or by opening the playback screen.
                        if (fromPlayback) {
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", info.getName() + "::" + ProviderManager.getDeviceProvider().getDeviceIdBySn(info.getDeviceId()) + "::" + info.getChildId() + "::" + info.getAlarmMessageType() + "::" + info.getTimeStr());
                            EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, bundle));
                        } else {
                            openPlaybackPreview(info);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same one-row offset as onItemClick. Returning false leaves the press unconsumed
        // for a null item, a shared device or playback mode.
        final UniAlarmMessageInfo info = adapter.getItem(position - 1);
        if (info == null) {
            return false;
        }
        if (ProviderManager.getDeviceProvider().isSharedDevice(info.getDeviceId())) {
            return false;
        }
        if (fromPlayback) {
            return false;
        }
        // The dialog cannot be cancelled by back press, so the user must confirm or cancel;
        // confirm deletes just this message.
        new CommonAlertDialog.Builder(getContext())
                .setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        List<UniAlarmMessageInfo> data = new ArrayList<>();
                        data.add(info);
                        deleteMessages(false, data);
                    }
                }).setNegativeButton(R.string.mobile_common_cancel, null)
                .setCancelable(false)
                .show();
        return true;
    }

    @Override
    public void onMenuItemClick(int viewId, int menuId, int position) {
        // Swipe-menu positions come from the adapter directly, so no header offset is removed.
        UniAlarmMessageInfo item = adapter.getItem(position);
        List<UniAlarmMessageInfo> data = new ArrayList<>();
        data.add(item);
        deleteMessages(false, data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tapping the hint closes swipes, zeroes the count and clears unread. The refresh event it
        // posts also comes back to this fragment's onMessageEvent, which schedules the reload.
        if (viewId == R.id.unknow_new_layout) {
            resetSwipes();
            resetNewMessageCount();
            clearUnread();
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_alarm_message_refresh"));
        } else if (viewId == R.id.dissmiss) {
            // Dismiss only hides the hint and keeps the count, so leaving edit mode can show it
            // again.
            unknownNewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        // Base handling always runs first; this fragment ignores events while inactive.
        if (isNotActive()) return;
        if (baseEvent instanceof UniMessageEvent) {
            switch (baseEvent.getCode()) {
                case "event_message_editmode":
                    Bundle bun = ((UniMessageEvent) baseEvent).getBundle();
                    if (bun != null)
                        setEditMode(bun.getBoolean("edit", false));
                    break;
                case "event_message_delete":
                    if (adapter == null) return;
                    List<UniAlarmMessageInfo> selectedMessages = ((AlarmMessageAdapter) adapter).getSelectedItems();
                    if (selectedMessages == null || selectedMessages.size() == 0) {
                        return;
                    }
                    // A full selection deletes by time window instead of by id.
                    deleteMessages(((AlarmMessageAdapter) adapter).isAllSelected(), selectedMessages);
                    break;
                case "event_message_select_all":
                    Bundle bundle = ((UniMessageEvent) baseEvent).getBundle();
                    if (bundle != null) {
                        selectAllMessages(bundle.getBoolean("selectAll", false));
                    }
                    break;
                case "event_message_mark":
                    if (adapter == null) return;
                    List<UniAlarmMessageInfo> selectedMessages1 = ((AlarmMessageAdapter) adapter).getSelectedItems();
                    if (selectedMessages1 == null || selectedMessages1.isEmpty()) {
                        return;
                    }
                    // After marking, the last push string gets "::read" once if any selected id
                    // appears in it; the loop stops at the first match so the suffix is not
                    // appended twice.
                    markMessagesRead(selectedMessages1);
                    String temp = ProviderManager.getPushProvider().getLastPushMessage();
                    for (int i = 0; i < selectedMessages1.size(); ++i) {
                        if (temp != null && temp.contains("" + selectedMessages1.get(i).getId()) && !temp.contains("read")) {
                            temp = temp + "::read";
                            ProviderManager.getPushProvider().setLastPushMessage(temp);
                            break;
                        }
                    }
                    break;
                case "event_message_new_alarm_message_refresh":
                    refreshListDelayed();
                    break;
            }
        } else if (baseEvent instanceof MessageCenterEvent) {
            if ("message_center_receive_action".equals(baseEvent.getCode())) {
                Bundle bundle = ((MessageCenterEvent) baseEvent).getBundle();
                // The bundle must carry a PushMsgHolder under "msgHolder"; onCloudMessageReceived
                // filters it by SN and channel.
                PushMsgHolder msg = (PushMsgHolder) bundle.getSerializable("msgHolder");
                onCloudMessageReceived(msg);
            }
        }
    }

    private void refreshListDelayed() {
        // Stops any running refresh. After 200 ms, PULL_FROM_START is set so setRefreshing(true)
        // shows the header-side refresh, then BOTH is restored, which also replaces a mode the
        // empty view had set.
        finishRefresh();
        if (refreshListView != null) {
            //手动触发下拉刷新状态
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    refreshListView.setRefreshing(true);
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 200);
        }
    }

    private void selectAllMessages(boolean selectAll) {
        // No-op until an adapter exists.
        if (adapter == null) return;
        ((AlarmMessageAdapter) adapter).setSelectAll(selectAll);
    }

    @Override
    public void onResume() {
        // Refreshes items before the base resume so rows reflect changes made on screens opened
        // from this list.
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).refreshItems();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
