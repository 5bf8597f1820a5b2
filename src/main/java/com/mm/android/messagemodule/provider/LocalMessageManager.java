package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The messages kept on the phone while the app runs: the latest alarm of each channel (keyed
 * "deviceId$childId$childType") with its unread count, and the alarm messages already fetched per
 * child kind (the ordinal of ChildType), with the read state and the page marks (queryFlag) that
 * tell where a run of fetched pages begins and ends. Subscribers of the latest messages get the
 * whole list each time it changes.
 */
public class LocalMessageManager {

    private static LocalMessageManager instance;

    private final LinkedHashMap<String, UniChannelLatestMessageInfo> latestMessages = new LinkedHashMap<>();
    private final HashMap<Integer, LinkedHashMap<Long, UniAlarmMessageInfo>> alarmMessages = new HashMap<>();
    private final PublishSubject<List<UniChannelLatestMessageInfo>> latestSubject = PublishSubject.create();
    private boolean soundEnabled = true;

    private static final Comparator<UniMessageInfo> NEWEST_FIRST = new Comparator<UniMessageInfo>() {
        @Override
        public int compare(UniMessageInfo a, UniMessageInfo b) {
            int byTime = Long.compare(b.getTime(), a.getTime());
            return byTime != 0 ? byTime : Long.compare(b.getId(), a.getId());
        }
    };

    public static synchronized LocalMessageManager getInstance() {
        if (instance == null) {
            instance = new LocalMessageManager();
        }
        return instance;
    }

    // ---- latest message of each channel ----

    /**
     * Hands the subscribers the latest messages as they are now.
     */
    public void startSync() {
        latestSubject.onNext(getCachedMessages(true, true));
    }

    public Observable<List<UniChannelLatestMessageInfo>> observeMessageEvents() {
        return latestSubject.asObservable();
    }

    public synchronized void unsubscribeChannel(String channelKey) {
        latestMessages.remove(channelKey);
    }

    /**
     * The latest messages; onlyKnownDevices leaves out those of devices the account no longer
     * has, newestFirst sorts them by time.
     */
    public synchronized List<UniChannelLatestMessageInfo> getCachedMessages(boolean onlyKnownDevices, boolean newestFirst) {
        List<UniChannelLatestMessageInfo> list = new ArrayList<>(latestMessages.values());
        if (onlyKnownDevices) {
            Set<String> serials = new HashSet<>();
            for (UniDeviceInfo device : ProviderManager.getDeviceCacheProvider().getAllDevices(true, true)) {
                serials.add(device.getSnCode());
            }
            Iterator<UniChannelLatestMessageInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (!serials.contains(iterator.next().getDeviceId())) {
                    iterator.remove();
                }
            }
        }
        if (newestFirst) {
            Collections.sort(list, NEWEST_FIRST);
        }
        return list;
    }

    public synchronized void cacheLatestMessages(List<UniChannelLatestMessageInfo> messages) {
        if (messages == null) {
            return;
        }
        for (UniChannelLatestMessageInfo message : messages) {
            saveLatestMessage(message);
        }
    }

    /**
     * Keeps the message as its channel's latest unless a newer one is kept already.
     */
    public synchronized void saveLatestMessage(UniChannelLatestMessageInfo message) {
        UniChannelLatestMessageInfo kept = latestMessages.get(message.getUuid());
        if (kept == null || kept.getTime() <= message.getTime()) {
            latestMessages.put(message.getUuid(), message);
        }
    }

    public void notifyChannelUpdated(int childType, String deviceId, String childId) {
        latestSubject.onNext(getCachedMessages(true, true));
    }

    /**
     * Sets the unread count of the channel; a negative count adds one (a message arrived).
     */
    public synchronized void updateMessageCount(String channelKey, int count) {
        UniChannelLatestMessageInfo kept = latestMessages.get(channelKey);
        if (kept != null) {
            kept.setUnReadCount(count < 0 ? kept.getUnReadCount() + 1 : count);
        }
    }

    public synchronized int getUnreadCount() {
        int count = 0;
        for (UniChannelLatestMessageInfo message : latestMessages.values()) {
            count += message.getUnReadCount();
        }
        return count;
    }

    /**
     * Drops the latest messages and alarms of a device.
     */
    public synchronized void removeDeviceMessages(String deviceId) {
        Iterator<UniChannelLatestMessageInfo> iterator = latestMessages.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getDeviceId().equals(deviceId)) {
                iterator.remove();
            }
        }
        for (LinkedHashMap<Long, UniAlarmMessageInfo> messages : alarmMessages.values()) {
            Iterator<UniAlarmMessageInfo> alarms = messages.values().iterator();
            while (alarms.hasNext()) {
                if (deviceId.equals(alarms.next().getDeviceId())) {
                    alarms.remove();
                }
            }
        }
    }

    public synchronized void clearLatestMessages() {
        latestMessages.clear();
    }

    public synchronized void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public synchronized boolean isSoundEnabled() {
        return soundEnabled;
    }

    // ---- alarm messages of a channel ----

    private LinkedHashMap<Long, UniAlarmMessageInfo> alarms(int type) {
        LinkedHashMap<Long, UniAlarmMessageInfo> messages = alarmMessages.get(type);
        if (messages == null) {
            messages = new LinkedHashMap<>();
            alarmMessages.put(type, messages);
        }
        return messages;
    }

    private static boolean inRange(UniAlarmMessageInfo info, String deviceSn, String childId, String beginTime, String endTime) {
        if (!deviceSn.equals(info.getDeviceId()) || !childId.equals(info.getChildId())) {
            return false;
        }
        long time = messageTime(info);
        return time >= TimeUtils.stringToDate(beginTime, "yyyy-MM-dd HH:mm:ss").getTime()
                && time <= TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime();
    }

    private static long messageTime(UniAlarmMessageInfo info) {
        if (info.getTimeStr() != null) {
            return TimeUtils.stringToDate(info.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime();
        }
        return info.getTime();
    }

    public synchronized void saveMessages(int type, List<UniAlarmMessageInfo> messages) {
        for (UniAlarmMessageInfo info : messages) {
            UniAlarmMessageInfo kept = alarms(type).get(info.getId());
            // the read state the phone knows survives a fresh copy from the cloud
            if (kept != null && kept.getReadType() == UniMessageInfo.ReadType.Readed) {
                info.setReadType(UniMessageInfo.ReadType.Readed);
            }
            alarms(type).put(info.getId(), info);
        }
    }

    public synchronized void saveAlarmMessage(long id, UniAlarmMessageInfo info) {
        alarms(MessageManager.getChildType(info.getChildType()).ordinal()).put(id, info);
    }

    public synchronized UniAlarmMessageInfo getMessage(int type, long id) {
        return alarms(type).get(id);
    }

    /**
     * The messages of the child within the time range, newest first.
     */
    public synchronized List<UniAlarmMessageInfo> queryMessages(int type, String deviceSn, String childId, String beginTime, String endTime) {
        List<UniAlarmMessageInfo> list = new ArrayList<>();
        for (UniAlarmMessageInfo info : alarms(type).values()) {
            if (inRange(info, deviceSn, childId, beginTime, endTime)) {
                list.add(info);
            }
        }
        Collections.sort(list, NEWEST_FIRST);
        return list;
    }

    public Observable<List<UniAlarmMessageInfo>> observeAlarmEvents(final int type, final String deviceSn, final String childId, final String beginTime, final String endTime) {
        return Observable.fromCallable(() -> queryMessages(type, deviceSn, childId, beginTime, endTime));
    }

    /**
     * The newest message of the child within the time range, null when none is kept.
     */
    public synchronized UniMessageInfo queryFirstMessage(int type, String deviceSn, String childId, String beginTime, String endTime) {
        List<UniAlarmMessageInfo> list = queryMessages(type, deviceSn, childId, beginTime, endTime);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The kept messages that carry (flagged) or do not carry a page mark, newest first.
     */
    public synchronized List<UniAlarmMessageInfo> queryFlaggedMessages(boolean flagged) {
        List<UniAlarmMessageInfo> list = new ArrayList<>();
        for (LinkedHashMap<Long, UniAlarmMessageInfo> messages : alarmMessages.values()) {
            for (UniAlarmMessageInfo info : messages.values()) {
                if ((info.getQueryFlag() != 0) == flagged) {
                    list.add(info);
                }
            }
        }
        Collections.sort(list, NEWEST_FIRST);
        return list;
    }

    public synchronized void updateQueryFlag(int type, long id, int queryFlag) {
        UniAlarmMessageInfo info = alarms(type).get(id);
        if (info != null) {
            info.setQueryFlag(queryFlag);
        }
    }

    public synchronized void markMessagesRead(int type, List<Long> ids) {
        for (Long id : ids) {
            UniAlarmMessageInfo info = alarms(type).get(id);
            if (info != null) {
                info.setReadType(UniMessageInfo.ReadType.Readed);
            }
        }
    }

    /**
     * True when alarm messages of the device are kept for this child kind.
     */
    public synchronized boolean isAlarmEnabled(int type, String deviceSn) {
        for (UniAlarmMessageInfo info : alarms(type).values()) {
            if (deviceSn.equals(info.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void deleteMessages(int type, List<UniAlarmMessageInfo> messages) {
        for (UniAlarmMessageInfo info : messages) {
            alarms(type).remove(info.getId());
        }
    }

    public synchronized void deleteMessagesByTime(int type, String deviceSn, String childId, String beginTime, String endTime) {
        deleteMessages(type, queryMessages(type, deviceSn, childId, beginTime, endTime));
    }

    public synchronized void clearMessages() {
        alarmMessages.clear();
    }

    /**
     * Forgets everything kept (another account signs in).
     */
    public synchronized void clearAll() {
        latestMessages.clear();
        alarmMessages.clear();
    }
}
