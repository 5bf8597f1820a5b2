package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import android.content.Intent;
import android.os.Message;

import com.mm.android.messagemodule.common.DoorMessageManager;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.messagemodule.ui.activity.SystemPushDialogActivity;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.db.PushMsgManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.activity.HistoryMessageFragment;
import com.mm.android.messagemodule.ui.activity.TransferInnerNotifyFragment;
import com.mm.android.messagemodulebase.model.MessageShowCache;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeFragment;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.message.IMessage;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Routed implementation of IMessage. Remote work goes through MessageManager, local state through
 * LocalMessageManager, and display flags through the MessageShowCache singleton. Async requests
 * run on mRxThread, and each posts its result to the caller's Handler as what=1 with the data in
 * obj.
 */
@Route(path = "/MessageModule/provider/MessageProvider")
public class MessageProvider extends BaseProvider implements IMessage {
    MessageManager messageManager;

    /**
     * The application context, kept by init.
     */
    Context mContext;

    LocalMessageManager localMessageManager;

    /**
     * Releases the managers so that worker tasks which are still queued see a null messageManager
     * and fail with BusinessException(4002).
     */
    @Override
    public void uninit() {
        super.uninit();
        messageManager = null;
        localMessageManager = null;
        // The handler is cancelled and its queue is emptied, so no system-message result is
        // delivered after teardown.
        if (businessHandler != null) {
            businessHandler.cancle();
            businessHandler.removeCallbacksAndMessages(null);
            businessHandler = null;
        }
    }

    /**
     * Must run before any method that uses localMessageManager; those methods do not check it for
     * null.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        mContext = context;
        messageManager = MessageManager.getInstance();
        localMessageManager = LocalMessageManager.getInstance();
    }

    @Override
    public void initMessageModule() {
        MessageShowCache.getInstance().initCache();
    }

    @Override
    public void startMessageSync() {
        localMessageManager.startSync();
    }

    @Override
    public void unregisterMessageChannel(String channelId) {
        localMessageManager.unsubscribeChannel(channelId);
    }

    @Override
    public void unsubscribeChannels(List<String> channels) {
        // An empty list returns at once. A null list throws NullPointerException.
        if (channels.size() == 0) return;
        for (String channelId : channels) {
            localMessageManager.unsubscribeChannel(channelId);
        }
    }

    @Override
    public void markMessagesRead(int type, List<Long> idList) {
        localMessageManager.markMessagesRead(type, idList);
    }

    @Override
    public void requestPendingMessages(Handler handler) {
        // The manager check runs on the worker thread, because uninit can clear messageManager
        // after the task is scheduled. The result is posted only if getHander() still returns a
        // handler.
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager != null) {
                    List<UniUserPushMessageInfo> datas = messageManager.getPendingMessages();
                    Handler target = getHander();
                    if (target != null) {
                        target.obtainMessage(1, datas).sendToTarget();
                    }
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public void requestUnreadCount(Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager != null) {
                    List<UniUserPushMessageInfo> datas = messageManager.getUnreadMessages();
                    Handler target = getHander();
                    if (target != null) {
                        target.obtainMessage(1, datas).sendToTarget();
                    }
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public void requestMessageSummary(Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager != null) {
                    List<UniSystemMessageInfo> datas = messageManager.getMessageSummary();
                    Handler target = getHander();
                    if (target != null) {
                        target.obtainMessage(1, datas).sendToTarget();
                    }
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public void requestSystemMessages(Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager != null) {
                    HashMap<String, UniPushCenterMessageInfo> datas = messageManager.getPushCenterMessages();
                    Handler target = getHander();
                    if (target != null) {
                        target.obtainMessage(1, datas).sendToTarget();
                    }
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public void requestDeviceMessages(Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager == null) {
                    throw new BusinessException(4002);
                }
                List<UniSystemMessageInfo> datas = messageManager.getDeviceMessages();
                handler.obtainMessage(1, datas).sendToTarget();
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public void requestChannelMessages(String serverId, String channelId, Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager != null) {
                    List<VideoMessageInfo> datas = messageManager.getChannelMessages(serverId, channelId);
                    Handler target = getHander();
                    if (target != null) {
                        target.obtainMessage(1, datas).sendToTarget();
                    }
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public void requestMessagesSince(String deviceSN, String channelNumber, long rowId, Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager != null) {
                    List<UniLinkageMessageInfo> datas = messageManager.getLinkageMessages(deviceSN, channelNumber, rowId);
                    Handler target = getHander();
                    if (target != null) {
                        target.obtainMessage(1, datas).sendToTarget();
                    }
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public void requestMessageList(String serverId, String channelId, Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager != null) {
                    List<VideoMessageInfo> datas = messageManager.getMessageList(serverId, channelId);
                    Handler target = getHander();
                    if (target != null) {
                        target.obtainMessage(1, datas).sendToTarget();
                    }
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public void requestAlarmMessages(int childType, String serverId, String channelId, Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean showTips = false;
                // Ap children are queried through their own request
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
                    // Both queries block for up to MessageManager.TIMEOUT. The posted obj is a
                    // Boolean, not a list.
                    showTips = ProviderManager.getMessageService().queryApAlarmMessages(serverId, channelId, new ArrayList<>(), MessageManager.TIMEOUT);
                } else {
                    showTips = ProviderManager.getMessageService().queryAlarmMessages(serverId, channelId, new ArrayList<>(), MessageManager.TIMEOUT, "");
                }
                if (messageManager != null) {
                    handler.obtainMessage(1, showTips).sendToTarget();
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public boolean hasUnreadMessages() {
        return MessageShowCache.getInstance().hasUnreadMessages();
    }

    @Override
    public void subscribeAlarmEvents(int messageTypeAp, final String deviceSn, final String channel, String apChannel, final String uuid, Subscriber subscriber) {
        // The subscription is kept in mRxThread and not returned, so this method gives the caller
        // no handle to unsubscribe.
        Subscription subscription = localMessageManager.observeAlarmEvents(messageTypeAp, deviceSn, channel, apChannel, uuid).subscribe(subscriber);
        mRxThread.addSubscription(subscription);
    }

    @Override
    public boolean isAlarmEnabled(int messageType, String deviceSn) {
        return localMessageManager.isAlarmEnabled(messageType, deviceSn);
    }

    @Override
    public void subscribeMessageEvents(Subscriber subscriber) {
        // A null subscriber is ignored here, while subscribeAlarmEvents has no such check.
        if(subscriber==null){
            return;
        }
        Subscription subscription = localMessageManager.observeMessageEvents().subscribe(subscriber);
        mRxThread.addSubscription(subscription);
    }

    @Override
    public void refreshMessages() {
        MessageShowCache.getInstance().refreshMessages();
    }

    @Override
    public List<UniChannelLatestMessageInfo> getCachedMessages(boolean onlyKnownDevices, boolean newestFirst) {
        return localMessageManager.getCachedMessages(onlyKnownDevices, newestFirst);
    }

    @Override
    public void queryLatestMessages(List<UniChannelLatestMessageParams> params, Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager != null) {
                    // An empty params list makes no remote call and posts a null obj, so the
                    // receiver must accept null.
                    List<UniChannelLatestMessageInfo> datas = null;
                    if (params.size() > 0) {
                        datas = ProviderManager.getMessageService().queryChannelLatestMessages(params, MessageManager.TIMEOUT);
                    }
                    handler.obtainMessage(1, datas).sendToTarget();
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public void cacheLatestMessages(List<UniChannelLatestMessageInfo> infoList) {
        localMessageManager.cacheLatestMessages(infoList);
    }

    @Override
    public void saveLatestMessage(UniChannelLatestMessageInfo latestInfo) {
        // The message is saved before listeners are notified, so a listener that reacts to the
        // update reads the stored value. latestInfo must be non-null.
        localMessageManager.saveLatestMessage(latestInfo);
        localMessageManager.notifyChannelUpdated(latestInfo.getChildType(), latestInfo.getDeviceId(), latestInfo.getChildId());
    }

    /**
     * Cleared in uninit. Background tasks post to it only while it is non-null.
     */
    LCBusinessHandler businessHandler;

    @Override
    public void handleMessagePush(Object result) {
        // Any other type is cast to String, so a non-String throws ClassCastException. A null
        // result reaches onPushContent as null.
        if (result instanceof PushMsgHolder) {
            MessageShowCache.getInstance().onPushMessage((PushMsgHolder) result);
        } else {
            MessageShowCache.getInstance().onPushContent((String) result);
        }
    }

    @Override
    public void requestMessageById(long messageId, Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager != null) {
                    UniSystemMessageInfo datas = messageManager.getSystemMessage(messageId);
                    handler.obtainMessage(1, datas).sendToTarget();
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }


    @Override
    public void resetMessageState() {
        // All three unread flags are cleared together.
        MessageShowCache.getInstance().setAlarmUnread(false);
        MessageShowCache.getInstance().setSystemUnread(false);
        MessageShowCache.getInstance().setUserPushUnread(false);
    }

    @Override
    public void setMessageSoundEnabled(boolean enabled) {
        localMessageManager.setSoundEnabled(enabled);
    }

    @Override
    public void deleteMessageById(long id) {
        // This is a silent no-op before init or after uninit.
        if (messageManager == null) return;
        messageManager.deleteMessage(id);
    }

    @Override
    public void clearChannelMessages(String channelID) {
        MessageShowCache.getInstance().clearChannelMessages(channelID);
    }

    @Override
    public void clearAllMessages() {
        MessageShowCache.getInstance().clearAllMessages();
    }

    @Override
    public void removeMessageChannel(String channelID) {
        MessageShowCache.getInstance().removeMessageChannel(channelID);
    }

    @Override
    public void updateMessageCount(String channelID, int count) {
        localMessageManager.updateMessageCount(channelID, count);
    }

    @Override
    public void setMessageNotify(boolean isEnable) {
        MessageShowCache.getInstance().setMessageNotify(isEnable);
    }

    @Override
    public boolean isMessageEnabled() {
        return MessageShowCache.getInstance().isMessageEnabled();
    }

    @Override
    public void deleteMessagesByIds(final List<Long> list, final Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager != null) {
                    boolean ret = messageManager.deleteMessages(list);
                    handler.obtainMessage(1, ret).sendToTarget();
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public void requestMessageDetail(final long messageId, final Handler handler) {
        BaseRxOnSubscribe rxSubscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageManager != null) {
                    UniUserPushMessageInfo datas = messageManager.getPushMessageDetail(messageId);
                    handler.obtainMessage(1, datas).sendToTarget();
                } else {
                    throw new BusinessException(4002);
                }
            }
        };
        mRxThread.createThread(rxSubscriber);
    }

    @Override
    public Fragment createMessageFragment(Bundle bundle) {
        return MessageLocalChannelTimeFragment.newInstance(bundle);
    }

    @Override
    public Fragment createMessageDetailFragment(String uuid, String deviceSn, String bucket, String localFileId, Date alarmTime, boolean isShared) {
        // These keys are what HistoryMessageFragment reads. The parameters are stored under
        // different names: uuid goes to "deviceId", localFileId to "channelNum", and bucket to
        // "uid".
        Bundle b = new Bundle();
        b.putString("deviceId", uuid);
        b.putString("devSN", deviceSn);
        b.putString("channelNum", localFileId);
        b.putString("uid", bucket);
        b.putBoolean("bool_param", isShared);
        b.putSerializable("alarmTime", alarmTime);
        return HistoryMessageFragment.newInstance(b);
    }

    @Override
    public Fragment createMessageListFragment(Bundle bundle) {
        return AlarmMessageFragment.newInstance(bundle);
    }

    @Override
    public DialogFragment createMessageDialog() {
        return new TransferInnerNotifyFragment();
    }

    /**
     * The player's message panel of a cloud channel: its alarms of the day (the bundle carries
     * AlarmMessageFragment's keys).
     */
    @Override
    public Fragment createRealTimeFragment(Bundle bundle) {
        return createMessageListFragment(bundle);
    }

    /**
     * The player's message panel of a channel on the phone: its stored pushes of the alarm's day
     * (the bundle carries "uid", "channelNum" and "alarmDay", as HistoryMessageFragment opens the player).
     */
    @Override
    public Fragment createCloudRecordFragment(Bundle bundle) {
        bundle.putSerializable("alarmTime", bundle.getSerializable("alarmDay"));
        return HistoryMessageFragment.newInstance(bundle);
    }

    /**
     * Set while a new message came since the main screen last showed it (see setUnreadNotify).
     */
    private boolean hasNewMessage;
    /**
     * Whether saving latest messages that are newer than those kept counts as new messages.
     */
    private boolean unreadNotify = true;
    private long loginTime;

    @Override
    public boolean hasUnreadMessage() {
        return hasUnreadMessages();
    }

    @Override
    public boolean hasNewMessage() {
        return hasNewMessage;
    }

    @Override
    public void setHasNewMessage(boolean hasNew) {
        hasNewMessage = hasNew;
    }

    @Override
    public void setUnreadNotify(boolean notify) {
        unreadNotify = notify;
    }

    /**
     * A new sign-in: the message state of the previous session is dropped.
     */
    @Override
    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
        localMessageManager.clearAll();
        MessageShowCache.getInstance().initCache();
    }

    /**
     * Recomputes the unread marks from the latest channel messages and the push-center messages,
     * then tells the main screen to redraw its message dot.
     */
    @Override
    public void refreshUnreadCount() {
        boolean login = ProviderManager.getUserProvider().isLogin();
        LatestMessagesSource latest = new LatestMessagesSource();
        latest.provider = this;
        latest.enabled = login;
        PushCenterMessagesSource center = new PushCenterMessagesSource();
        center.provider = this;
        center.enabled = login;
        Subscription subscription = Observable.zip(Observable.create(latest), Observable.create(center), new UnreadFlagsUpdate())
                .subscribeOn(Schedulers.io())
                .subscribe(result -> new MessageCenterEvent("messag_tab_point_action").notifyEvent(), Throwable::printStackTrace);
        mRxThread.addSubscription(subscription);
    }

    /**
     * The device list changed: the subscribers get the latest messages of the devices that are
     * left.
     */
    @Override
    public void updateDeviceCache() {
        localMessageManager.startSync();
    }

    /**
     * Once the devices are known, the newest system message is shown in a dialog if it was not
     * shown before.
     */
    @Override
    public void onDeviceListLoaded() {
        if (businessHandler == null) {
            businessHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what == 1) {
                        List<UniSystemMessageInfo> messageInfos = (List) msg.obj;
                        if (messageInfos != null && messageInfos.size() > 0) {
                            UniSystemMessageInfo systemMessageInfo = messageInfos.get(0);
                            // Only show the dialog for a message that was not shown last time
                            if (systemMessageInfo.getId() != PreferencesHelper.getInstance(mContext).getLong("message_module_last_show_system_dialog_message_id")) {
                                Intent intent = new Intent(mContext, SystemPushDialogActivity.class);
                                intent.putExtra(SystemPushDialogActivity.KEY_MESSAGE_INFO, systemMessageInfo);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            };
        }
        mRxThread.createThread(new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                List<UniSystemMessageInfo> result = ProviderManager.getMessageService().querySystemMessageList(MessageManager.TIMEOUT);
                // Once uninit has released the handler, the result is dropped.
                LCBusinessHandler target = businessHandler;
                if (target != null) {
                    target.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onLogout() {
        localMessageManager.clearAll();
        MessageShowCache.getInstance().initCache();
        BreakMessageManager.getInstance().clearBreakMessages();
        for (UniMessageInfo.MsgType type : UniMessageInfo.MsgType.values()) {
            MessageModuleUtils.clearUnread(type);
        }
        hasNewMessage = false;
    }

    @Override
    public void clearCache() {
        localMessageManager.clearLatestMessages();
    }

    @Override
    public void clearUnread(String channelKey) {
        markMessageRead(channelKey);
    }

    @Override
    public void markMessageRead(String channelKey) {
        localMessageManager.updateMessageCount(channelKey, 0);
        MessageShowCache.getInstance().clearChannelMessages(channelKey);
    }

    /**
     * A cloud device was deleted: its messages go from the lists.
     */
    @Override
    public void deleteCloudDeviceMessages(String snCode) {
        localMessageManager.removeDeviceMessages(snCode);
        for (Object row : MessageShowCache.getInstance().getShowList(0)) {
            if (row instanceof UniChannelLatestMessageInfo && snCode.equals(((UniChannelLatestMessageInfo) row).getDeviceId())) {
                MessageShowCache.getInstance().removeMessageChannel(((UniChannelLatestMessageInfo) row).getUuid());
            }
        }
    }

    /**
     * A local device (its id) was deleted: its stored pushes go.
     */
    @Override
    public void deleteLocalDeviceMessages(String deviceId) {
        int id = Integer.parseInt(deviceId);
        for (PushMsgHolder holder : PushMsgManager.getInstance().getHolders(0)) {
            if (holder.getmDeviceId() == id) {
                PushMsgManager.getInstance().delete(holder.getmStrUID(), holder.getmStrChnNum());
            }
        }
        PushMessageManager.getInstance(mContext).removeMessages(id);
        MessageShowCache.getInstance().refreshPushMessages();
    }

    @Override
    public void deleteChannelMessages(int childType, String deviceId, String childId, Handler handler) {
        requestAlarmMessages(childType, deviceId, childId, handler);
    }

    @Override
    public List<UniChannelLatestMessageInfo> getLatestMessages(boolean onlyKnownDevices, boolean newestFirst) {
        return getCachedMessages(onlyKnownDevices, newestFirst);
    }

    /**
     * Keeps the messages; with unread notification on, a message newer than its channel's kept
     * one is a new message for the main screen.
     */
    @Override
    public void saveLatestMessages(List<UniChannelLatestMessageInfo> latestMessages) {
        if (unreadNotify && latestMessages != null) {
            for (UniChannelLatestMessageInfo message : latestMessages) {
                boolean newer = true;
                for (UniChannelLatestMessageInfo kept : localMessageManager.getCachedMessages(false, false)) {
                    if (kept.getUuid().equals(message.getUuid()) && kept.getTime() >= message.getTime()) {
                        newer = false;
                    }
                }
                hasNewMessage |= newer && message.getTime() >= loginTime;
            }
        }
        cacheLatestMessages(latestMessages);
    }

    @Override
    public void removeLatestMessage(UniChannelLatestMessageInfo message) {
        localMessageManager.unsubscribeChannel(message.getUuid());
    }

    @Override
    public void removeLatestMessages(List<String> channelKeys) {
        unsubscribeChannels(channelKeys);
    }

    @Override
    public void subscribeLatestMessages(Subscriber subscriber) {
        subscribeMessageEvents(subscriber);
    }

    /**
     * Posts the newest message of each push-center kind as a list (what 1).
     */
    @Override
    public void queryPushCenterMessages(Handler handler) {
        mRxThread.createThread(new ResultTask(handler, () -> {
            MessageManager manager = messageManager;
            if (manager == null) {
                throw new BusinessException(4002);
            }
            return new ArrayList<>(manager.getPushCenterMessages().values());
        }));
    }

    @Override
    public void getLinkageMessages(String deviceId, String childId, long messageId, Handler handler) {
        requestMessagesSince(deviceId, childId, messageId, handler);
    }

    @Override
    public String getLastPushMessage() {
        return PreferencesHelper.getInstance(mContext).getString("message_module_last_push_message");
    }

    @Override
    public void setLastPushMessage(String message) {
        PreferencesHelper.getInstance(mContext).set("message_module_last_push_message", message);
    }

    @Override
    public void updateCallRecord(String deviceUid, String callTime) {
        DoorMessageManager.getInstance().updateCallRecord(mContext, deviceUid, callTime);
    }

    @Override
    public List<UniAlarmMessageInfo> queryAlarmMessages(String deviceSn, String childId, String startTime, String endTime, long beginId, long endId, int count, int timeout) throws BusinessException {
        return ProviderManager.getMessageService().queryAlarmMessages(deviceSn, childId, startTime, endTime, beginId, endId, count, timeout);
    }

    @Override
    public List<UniAlarmMessageInfo> queryApMessages(String deviceSn, String childId, String startTime, String endTime, long beginId, long endId, int count, int timeout) throws BusinessException {
        return ProviderManager.getMessageService().queryAlarmMessagesPaged(deviceSn, childId, startTime, endTime, beginId, endId, count, timeout);
    }

    @Override
    public boolean deleteAlarmMessages(String deviceSn, String childId, List<Long> ids, int timeout, String endTime) throws BusinessException {
        List<String> items = new ArrayList<>();
        for (Long id : ids) {
            items.add(String.valueOf(id));
        }
        return ProviderManager.getMessageService().deleteDeviceAlarmItems(deviceSn, items, timeout);
    }

    @Override
    public boolean deleteApMessages(String deviceSn, String childId, List<Long> ids, int timeout) throws BusinessException {
        return deleteAlarmMessages(deviceSn, childId, ids, timeout, "");
    }

    @Override
    public boolean deleteAlarmMessagesByTime(String deviceSn, String childId, String startTime, String endTime, int timeout) throws BusinessException {
        return deleteAlarmMessages(deviceSn, childId, ids(queryAlarmMessages(deviceSn, childId, startTime, endTime, -1, -1, 0, timeout)), timeout, endTime);
    }

    @Override
    public boolean deleteApMessagesByTime(String deviceSn, String childId, String startTime, String endTime, int timeout) throws BusinessException {
        return deleteApMessages(deviceSn, childId, ids(queryApMessages(deviceSn, childId, startTime, endTime, -1, -1, 0, timeout)), timeout);
    }

    private static List<Long> ids(List<UniAlarmMessageInfo> messages) {
        List<Long> ids = new ArrayList<>();
        for (UniAlarmMessageInfo info : messages) {
            ids.add(info.getId());
        }
        return ids;
    }

    @Override
    public List<Integer> getLinkedChannels(String deviceSn, String userName, String password, int channel, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().queryDeviceIntegerList(deviceSn, userName, password, channel, timeout);
    }

    @Override
    public BreakMessageInfo getBreakMessages(String count, String lastId, String user, int timeout) throws BusinessException {
        return ProviderManager.getMessageService().queryBreakMessage(count, lastId, user, timeout);
    }

    @Override
    public boolean replyReverseShare(String identifier, String result, String applyId, String messageId, int timeout) throws BusinessException {
        return ProviderManager.getMessageService().replyReverseShare(identifier, result, applyId, messageId, timeout);
    }

    private interface Work {
        Object run() throws BusinessException;
    }

    /**
     * Runs the work on the worker thread and posts its result (what 1) while the handler lives.
     */
    private static class ResultTask extends BaseRxOnSubscribe {
        private final Work work;

        ResultTask(Handler handler, Work work) {
            super(handler);
            this.work = work;
        }

        @Override
        public void doTask() throws BusinessException {
            Object result = work.run();
            Handler handler = getHander();
            if (handler != null) {
                handler.obtainMessage(1, result).sendToTarget();
            }
        }
    }

    /**
     * Emits the latest message for each channel once. When disabled, or when nothing is found, it
     * emits an empty list instead of null, so the combining step never receives null.
     */
    static class LatestMessagesSource implements Observable.OnSubscribe<List<UniChannelLatestMessageInfo>> {
        MessageProvider provider;
        boolean enabled;

        @Override
        public void call(Subscriber<? super List<UniChannelLatestMessageInfo>> subscriber) {
            List<UniChannelLatestMessageInfo> listCache = null;
            if (this.enabled) {
                listCache = this.provider.getCachedMessages(false, true);
                // Fall back to the manager when nothing is cached locally
                if ((listCache == null || listCache.isEmpty()) && this.provider.messageManager != null) {
                    listCache = this.provider.messageManager.getLatestMessages();
                }
            }
            if (listCache == null) {
                listCache = new ArrayList();
            }
            subscriber.onNext(listCache);
        }
    }

    static class PushCenterMessagesSource implements Observable.OnSubscribe<HashMap<String, UniPushCenterMessageInfo>> {
        MessageProvider provider;
        boolean enabled;

        @Override
        public void call(Subscriber<? super HashMap<String, UniPushCenterMessageInfo>> subscriber) {
            HashMap<String, UniPushCenterMessageInfo> systemMessage = new HashMap();
            // A BusinessException is logged and swallowed, and the empty map is emitted instead, so
            // the combined stream still receives a value.
            if (this.enabled && this.provider.messageManager != null) {
                try {
                    systemMessage = this.provider.messageManager.getPushCenterMessages();
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
            subscriber.onNext(systemMessage);
        }
    }

    /**
     * Recomputes the unread flags from the latest channel messages and the push-center messages. The
     * Integer result is only a completion signal.
     */
    static class UnreadFlagsUpdate implements Func2<List<UniChannelLatestMessageInfo>, HashMap<String, UniPushCenterMessageInfo>, Integer> {

        @Override
        public Integer call(List<UniChannelLatestMessageInfo> listCache, HashMap<String, UniPushCenterMessageInfo> hashSystemInfo) {
            // The alarm flag is cleared first and set again only if some channel still has unread
            // messages, so a stale flag does not survive.
            MessageModuleUtils.clearUnread(UniMessageInfo.MsgType.GeneralAlarmMessage);
            if (!(listCache == null || listCache.isEmpty())) {
                // One channel with unread messages is enough to mark alarms as unread
                for (UniChannelLatestMessageInfo info : listCache) {
                    if (info.getUnReadCount() > 0) {
                        MessageModuleUtils.markUnread(UniMessageInfo.MsgType.GeneralAlarmMessage);
                        break;
                    }
                }
            }
            if (!(hashSystemInfo == null || hashSystemInfo.isEmpty())) {
                for (Map.Entry<String, UniPushCenterMessageInfo> infoEntry : hashSystemInfo.entrySet()) {
                    UniPushCenterMessageInfo info = infoEntry.getValue();
                    // Each push-center type is set or cleared from its per-user read state for the
                    // current account.
                    if (MessageModuleUtils.isUnread(info.mMsgType.name(), info.getId(), ProviderManager.getAccountProvider().getUserId())) {
                        MessageModuleUtils.markUnread(info.mMsgType);
                    } else {
                        MessageModuleUtils.clearUnread(info.mMsgType);
                    }
                }
            }
            return Integer.valueOf(1);
        }
    }

    /**
     * Fetches one alarm message remotely, blocking for up to TIMEOUT. It is built with a null handler,
     * so the result is posted only when getHander() returns one; otherwise it is dropped.
     */
    static class AlarmMessageDetailTask extends BaseRxOnSubscribe {
        MessageProvider provider;
        String deviceId;
        String childId;
        long messageId;
        String alarmMessageType;

        protected AlarmMessageDetailTask() {
            super(null);
        }

        @Override
        public void doTask() throws BusinessException {
            if (this.provider.messageManager != null) {
                UniAlarmMessageInfo alarmMessageInfo = ProviderManager.getMessageService().queryAlarmMessageDetail(this.deviceId, this.childId, this.messageId, this.alarmMessageType, MessageManager.TIMEOUT);
                Handler target = getHander();
                if (target != null) {
                    target.obtainMessage(1, alarmMessageInfo).sendToTarget();
                    return;
                }
                return;
            }
            throw new BusinessException(4002);
        }
    }
}
