/*
 * Declares the message provider: factories that return message Fragments and a DialogFragment,
 * accessors for per-channel latest messages, and request methods that take an Android Handler
 * named callback. RxJava 1 Subscriber parameters are taken for message, alarm and latest-message
 * events. The methods from queryAlarmMessages onward return their results directly, take an int
 * timeout and may throw BusinessException.
 */
package com.mm.android.unifiedapimodule.message;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * 消息模块对外提供的接口
 */
public interface IMessage extends IBaseProvider {
    void initMessageModule();
    Fragment createMessageListFragment(Bundle params);
    Fragment createMessageFragment(Bundle params);
    /**
     * Four String parameters in a row, so the compiler cannot catch a swapped deviceSn, bucket or
     * localFileId.
     */
    Fragment createMessageDetailFragment(String uuid, String deviceSn, String bucket, String localFileId, Date alarmTime, boolean isShared);
    /**
     * Takes the push payload as a plain Object, so the compiler does not check its type.
     */
    void handleMessagePush(Object messageData);
    boolean hasUnreadMessages();
    /**
     * Two booleans in a row: the first drops devices the account no longer has, the second sorts newest first.
     */
    List<UniChannelLatestMessageInfo> getCachedMessages(boolean onlyKnownDevices, boolean newestFirst);
    void updateMessageCount(String channelId, int count);
    DialogFragment createMessageDialog();
    boolean isMessageEnabled();
    /**
     * Takes a raw RxJava 1 Subscriber, so the event type it receives is not checked at compile
     * time.
     */
    void subscribeMessageEvents(Subscriber subscriber);
    void requestMessageSummary(Handler callback);
    void resetMessageState();
    void setMessageSoundEnabled(boolean enabled);
    void requestDeviceMessages(Handler callback);
    void requestSystemMessages(Handler callback);
    void requestPendingMessages(Handler callback);
    void requestMessageDetail(long messageId, Handler callback);
    void requestMessageById(long messageId, Handler callback);
    void clearAllMessages();
    void startMessageSync();
    void refreshMessages();
    void deleteMessageById(long messageId);
    void unregisterMessageChannel(String channelId);
    void clearChannelMessages(String channelId);
    void removeMessageChannel(String channelId);
    void requestChannelMessages(String serverId, String channelId, Handler callback);
    /**
     * Takes a row ID as a long, which requestChannelMessages and requestMessageList do not.
     */
    void requestMessagesSince(String deviceSN, String channelNumber, long rowId, Handler callback);
    /**
     * Takes the server ID before the channel ID, as requestChannelMessages does.
     */
    void requestMessageList(String serverId, String channelId, Handler callback);
    /**
     * The action is an int code rather than an enum, so any int value compiles.
     */
    void markMessagesRead(int action, List<Long> messageIds);
    void saveLatestMessage(UniChannelLatestMessageInfo message);
    void unsubscribeChannels(List<String> channelIds);
    /**
     * The message type is an int here and in subscribeAlarmEvents.
     */
    boolean isAlarmEnabled(int messageType, String deviceSn);
    void setMessageNotify(boolean enabled);
    void deleteMessagesByIds(List<Long> messageIds, Handler callback);
    void cacheLatestMessages(List<UniChannelLatestMessageInfo> latestMessages);
    void requestAlarmMessages(int childType, String serverId, String channelId, Handler callback);
    void queryLatestMessages(List<UniChannelLatestMessageParams> channelsParams, Handler callback);
    void requestUnreadCount(Handler callback);
    /**
     * Takes the message type as an int, like isAlarmEnabled, plus both a channel and an AP channel
     * string alongside the Subscriber.
     */
    void subscribeAlarmEvents(int messageTypeAp, String deviceSn, String channel, String apChannel, String uuid, Subscriber subscriber);

    Fragment createCloudRecordFragment(Bundle params);
    Fragment createRealTimeFragment(Bundle params);
    /**
     * Named one letter apart from hasUnreadMessages; both take no arguments and return a boolean,
     * so check which one callers already use before changing either.
     */
    boolean hasUnreadMessage();
    boolean hasNewMessage();
    void setHasNewMessage(boolean hasNew);
    void setUnreadNotify(boolean notify);
    void setLoginTime(long loginTime);
    void refreshUnreadCount();
    void updateDeviceCache();
    void onDeviceListLoaded();
    void onLogout();
    void clearCache();
    void clearUnread(String channelKey);
    void markMessageRead(String channelKey);
    /**
     * Cloud deletion is keyed by serial code, while local deletion on the next line is keyed by
     * device ID.
     */
    void deleteCloudDeviceMessages(String snCode);
    void deleteLocalDeviceMessages(String deviceId);
    void deleteChannelMessages(int childType, String deviceId, String childId, Handler callback);
    /**
     * Has the same two-boolean parameter list as getCachedMessages.
     */
    List<UniChannelLatestMessageInfo> getLatestMessages(boolean onlyKnownDevices, boolean newestFirst);
    void saveLatestMessages(List<UniChannelLatestMessageInfo> latestMessages);
    void removeLatestMessage(UniChannelLatestMessageInfo message);
    void removeLatestMessages(List<String> channelKeys);
    void subscribeLatestMessages(Subscriber subscriber);
    void queryPushCenterMessages(Handler callback);
    void getLinkageMessages(String deviceId, String childId, long messageId, Handler callback);
    String getLastPushMessage();
    void setLastPushMessage(String message);
    void updateCallRecord(String deviceUid, String callTime);
    /**
     * Both query methods take start and end times as Strings, begin and end IDs as longs, a result
     * count and a timeout, and return a list instead of using a Handler.
     */
    List<UniAlarmMessageInfo> queryAlarmMessages(String deviceSn, String childId, String startTime, String endTime, long beginId, long endId, int count, int timeout) throws BusinessException;
    List<UniAlarmMessageInfo> queryApMessages(String deviceSn, String childId, String startTime, String endTime, long beginId, long endId, int count, int timeout) throws BusinessException;
    /**
     * Unlike deleteApMessages, the alarm variant also takes an endTime string after the timeout.
     */
    boolean deleteAlarmMessages(String deviceSn, String childId, List<Long> ids, int timeout, String endTime) throws BusinessException;
    boolean deleteApMessages(String deviceSn, String childId, List<Long> ids, int timeout) throws BusinessException;
    boolean deleteAlarmMessagesByTime(String deviceSn, String childId, String startTime, String endTime, int timeout) throws BusinessException;
    boolean deleteApMessagesByTime(String deviceSn, String childId, String startTime, String endTime, int timeout) throws BusinessException;
    List<Integer> getLinkedChannels(String deviceSn, String userName, String password, int channel, int timeout) throws BusinessException;
    /**
     * Count and last ID are Strings here, not the int and long types that the query methods above
     * use.
     */
    BreakMessageInfo getBreakMessages(String count, String lastId, String user, int timeout) throws BusinessException;
    boolean replyReverseShare(String identifier, String result, String applyId, String messageId, int timeout) throws BusinessException;
}
