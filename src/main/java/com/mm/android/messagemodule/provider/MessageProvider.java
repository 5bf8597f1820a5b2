package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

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

import rx.Subscriber;
import rx.Subscription;

/**
 * Routed implementation of IMessage. Remote work goes through MessageManager, local state through
 * LocalMessageManager, and display flags through the MessageShowCache singleton. Async requests
 * run on mRxThread, and each posts its result to the caller's Handler as what=1 with the data in
 * obj.
 */
@Route(path = "/MessageModule/provider/MessageProvider")
public class MessageProvider extends BaseProvider implements IMessage {
    MessageManager messageManager;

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
        localMessageManager.unregisterChannel(channelId);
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
                    Handler hander2 = getHander();
                    if (hander2 != null) {
                        hander2.obtainMessage(1, datas).sendToTarget();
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
                    Handler hander2 = getHander();
                    if (hander2 != null) {
                        hander2.obtainMessage(1, datas).sendToTarget();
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
                    Handler hander2 = getHander();
                    if (hander2 != null) {
                        hander2.obtainMessage(1, datas).sendToTarget();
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
                    Handler hander2 = getHander();
                    if (hander2 != null) {
                        hander2.obtainMessage(1, datas).sendToTarget();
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
                    Handler hander2 = getHander();
                    if (hander2 != null) {
                        hander2.obtainMessage(1, datas).sendToTarget();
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
                    Handler hander2 = getHander();
                    if (hander2 != null) {
                        hander2.obtainMessage(1, datas).sendToTarget();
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
                    Handler hander2 = getHander();
                    if (hander2 != null) {
                        hander2.obtainMessage(1, datas).sendToTarget();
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
    public List<UniChannelLatestMessageInfo> getCachedMessages(boolean b, boolean b1) {
        return localMessageManager.getCachedMessages(b, b1);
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
                        datas = ProviderManager.getMessageService().queryLatestMessages(params, MessageManager.TIMEOUT);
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
        MessageShowCache.getInstance().setPushUnread(false);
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

}
