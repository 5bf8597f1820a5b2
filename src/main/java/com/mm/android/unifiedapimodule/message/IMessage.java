package com.mm.android.unifiedapimodule.message;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;

import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * 消息模块对外提供的接口
 */
public interface IMessage extends IBaseProvider {
    Fragment createMessageListFragment(Bundle params);
    Fragment createMessageFragment(Bundle params);
    /**
     * Four String parameters in a row, so the compiler cannot catch a swapped title, content or
     * type.
     */
    Fragment createMessageDetailFragment(String messageId, String title, String content, String type, Date timestamp, boolean isRead);
    void handleMessagePush(Object messageData);
    boolean hasUnreadMessages();
    /**
     * Two booleans in a row: the first filters by channel, the second by type.
     */
    List<UniChannelLatestMessageInfo> getCachedMessages(boolean filterByChannel, boolean filterByType);
    void updateMessageCount(String channelId, int count);
    DialogFragment createMessageDialog();
    boolean isMessageEnabled();
    /**
     * Takes a raw RxJava 1 Subscriber, so the element type goes unchecked.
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
    void stopMessageSync();
    void refreshMessages();
    void deleteMessageById(long messageId);
    void unregisterMessageChannel(String channelId);
    void clearChannelMessages(String channelId);
    void removeMessageChannel(String channelId);
    void requestChannelMessages(String channelId, String channelUrl, Handler callback);
    void requestMessagesSince(String channelId, String channelUrl, long timestamp, Handler callback);
    /**
     * Takes the URL before the channel ID, the reverse of requestChannelMessages and
     * requestMessagesSince.
     */
    void requestMessageList(String channelUrl, String channelId, Handler callback);
    void markMessagesRead(int action, List<Long> messageIds);
    void saveLatestMessage(UniChannelLatestMessageInfo message);
    void unsubscribeChannels(List<String> channelIds);
    /**
     * The alarm ID is an int here and in requestAlarmMessages, but a String in
     * subscribeAlarmEvents.
     */
    boolean isAlarmEnabled(int alarmId, String cameraId);
    void setMessageNotify(boolean enabled);
    /**
     * Unlike deleteMessageById, this delete reports its outcome to a Handler.
     */
    void deleteMessagesByIds(List<Long> messageIds, Handler callback);
    void cacheLatestMessages(List<UniChannelLatestMessageInfo> latestMessages);
    void requestAlarmMessages(int alarmId, String cameraId, String messageId, Handler callback);
    void queryLatestMessages(List<UniChannelLatestMessageParams> channelsParams, Handler callback);
    void requestUnreadCount(Handler callback);
    void subscribeAlarmEvents(int action, String cameraId, String messageId, String alarmId, String sessionId, Subscriber subscriber);
}
