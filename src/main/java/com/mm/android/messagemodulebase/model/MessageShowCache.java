package com.mm.android.messagemodulebase.model;

import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * What the message center shows, kept while the app runs: the rows of each device-type filter (0
 * all, 1 cameras, 2 door stations, 3 alarm boxes, 4 access control; a row is the latest cloud
 * message of a channel or the latest local push of a channel), the rows on screen, the newest
 * message of each push-center kind and the unread marks of the header entries.
 */
public class MessageShowCache {

    private static MessageShowCache instance;

    private final HashMap<Integer, List<Object>> typeMessages = new HashMap<>();
    private List<Object> showList = new ArrayList<>();
    private HashMap<String, UniPushCenterMessageInfo> pushCenterInfos = new HashMap<>();
    private boolean userPushUnread;
    private boolean systemUnread;
    private boolean faultOperateUnread;
    private boolean alarmUnread;
    private boolean messageNotify = true;

    public static synchronized MessageShowCache getInstance() {
        if (instance == null) {
            instance = new MessageShowCache();
        }
        return instance;
    }

    /**
     * Starts over (a new session): no cloud rows, the local pushes as they are stored, no unread
     * marks.
     */
    public synchronized void initCache() {
        typeMessages.clear();
        pushCenterInfos = new HashMap<>();
        userPushUnread = systemUnread = faultOperateUnread = alarmUnread = false;
        showList = new ArrayList<Object>(PushMsgManager.getInstance().getHolders(0));
        typeMessages.put(0, showList);
    }

    /**
     * Keeps the rows loaded for the current filter (the app's message type).
     */
    public synchronized void saveTypeMessages(List<Object> messages) {
        typeMessages.put(ProviderManager.getAppProvider().getMessageType(), new ArrayList<>(messages));
    }

    public synchronized void saveAllMessages(List<Object> messages) {
        typeMessages.put(0, new ArrayList<>(messages));
    }

    public synchronized void setShowList(List<Object> messages) {
        showList = messages == null ? new ArrayList<>() : messages;
    }

    public synchronized List<Object> getShowList() {
        return showList;
    }

    /**
     * The rows of a filter: those loaded for it, else the cloud rows of all devices whose device
     * is of that type together with the local pushes of that type.
     */
    public synchronized List<Object> getShowList(int type) {
        List<Object> loaded = typeMessages.get(type);
        if (loaded != null) {
            return new ArrayList<>(loaded);
        }
        List<Object> rows = new ArrayList<>();
        List<Object> all = typeMessages.get(0);
        if (all != null) {
            Set<String> serials = deviceSerials(type);
            for (Object row : all) {
                if (row instanceof UniChannelLatestMessageInfo && serials.contains(((UniChannelLatestMessageInfo) row).getDeviceId())) {
                    rows.add(row);
                }
            }
        }
        rows.addAll(PushMsgManager.getInstance().getHolders(type));
        return rows;
    }

    private static Set<String> deviceSerials(int type) {
        Set<String> serials = new HashSet<>();
        List<UniDeviceInfo> devices = new ArrayList<>();
        switch (type) {
            case 1:
                devices.addAll(ProviderManager.getDeviceCacheProvider().getCCTVDevices(true, true));
                break;
            case 2:
                devices.addAll(ProviderManager.getDeviceCacheProvider().getDBDevices(true, true));
                break;
            case 3:
                devices.addAll(ProviderManager.getDeviceCacheProvider().getBoxDevices(true, true));
                break;
            default:
                break;
        }
        for (UniDeviceInfo device : devices) {
            serials.add(device.getSnCode());
        }
        return serials;
    }

    /**
     * Which device types the user has (cameras, door stations, alarm boxes, access control): the
     * filter offers only those.
     */
    public boolean[] getFilterTypes() {
        boolean camera = !DeviceManager.instance().getAllDevice(0).isEmpty()
                || !ProviderManager.getDeviceCacheProvider().getCCTVDevices(true, true).isEmpty();
        boolean door = !DeviceManager.instance().getAllDevice(1).isEmpty()
                || !ProviderManager.getDeviceCacheProvider().getDBDevices(true, true).isEmpty();
        boolean box = !DeviceManager.instance().getAllDevice(2).isEmpty()
                || !ProviderManager.getDeviceCacheProvider().getBoxDevices(true, true).isEmpty();
        boolean access = !DeviceManager.instance().getAllDevice(4).isEmpty();
        return new boolean[]{camera, door, box, access};
    }

    public synchronized HashMap<String, UniPushCenterMessageInfo> getPushCenterInfos() {
        return pushCenterInfos;
    }

    public synchronized void savePushCenterInfos(HashMap<String, UniPushCenterMessageInfo> infos) {
        pushCenterInfos = infos == null ? new HashMap<String, UniPushCenterMessageInfo>() : infos;
    }

    /**
     * The channel's row shows no unread count any more, in every filter.
     */
    public synchronized void markChannelMessageRead(UniChannelLatestMessageInfo message) {
        for (List<Object> rows : allLists()) {
            for (Object row : rows) {
                if (row instanceof UniChannelLatestMessageInfo && ((UniChannelLatestMessageInfo) row).getUuid().equals(message.getUuid())) {
                    ((UniChannelLatestMessageInfo) row).setUnReadCount(0);
                }
            }
        }
    }

    public synchronized void removeChannelMessage(UniChannelLatestMessageInfo message) {
        removeMessageChannel(message.getUuid());
    }

    /**
     * Clears the unread count of the channel with this key ("deviceId$childId$childType").
     */
    public synchronized void clearChannelMessages(String channelKey) {
        for (List<Object> rows : allLists()) {
            for (Object row : rows) {
                if (row instanceof UniChannelLatestMessageInfo && ((UniChannelLatestMessageInfo) row).getUuid().equals(channelKey)) {
                    ((UniChannelLatestMessageInfo) row).setUnReadCount(0);
                }
            }
        }
    }

    /**
     * Takes the channel's row out of every filter.
     */
    public synchronized void removeMessageChannel(String channelKey) {
        for (List<Object> rows : allLists()) {
            Iterator<Object> iterator = rows.iterator();
            while (iterator.hasNext()) {
                Object row = iterator.next();
                if (row instanceof UniChannelLatestMessageInfo && ((UniChannelLatestMessageInfo) row).getUuid().equals(channelKey)) {
                    iterator.remove();
                }
            }
        }
    }

    public synchronized void clearAllMessages() {
        typeMessages.clear();
        showList = new ArrayList<>();
    }

    /**
     * Replaces the local pushes of every filter with what is stored now (after a push was read,
     * deleted or received).
     */
    public synchronized void refreshPushMessages() {
        for (java.util.Map.Entry<Integer, List<Object>> entry : typeMessages.entrySet()) {
            replaceHolders(entry.getValue(), entry.getKey());
        }
        for (List<Object> rows : typeMessages.values()) {
            if (rows == showList) {
                return;
            }
        }
        replaceHolders(showList, ProviderManager.getAppProvider().getMessageType());
    }

    private static void replaceHolders(List<Object> rows, int type) {
        Iterator<Object> iterator = rows.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof PushMsgHolder) {
                iterator.remove();
            }
        }
        rows.addAll(PushMsgManager.getInstance().getHolders(type));
    }

    /**
     * Everything shown again from what is stored: the loaded cloud rows stay, the local pushes are
     * read again.
     */
    public synchronized void refreshMessages() {
        refreshPushMessages();
    }

    private List<List<Object>> allLists() {
        List<List<Object>> lists = new ArrayList<>(typeMessages.values());
        lists.add(showList);
        return lists;
    }

    /**
     * A push of a local device was stored: it shows at once and marks the alarms unread.
     */
    public synchronized void onPushMessage(PushMsgHolder holder) {
        refreshPushMessages();
        alarmUnread = true;
    }

    /**
     * A cloud alarm push arrived: the alarms are unread until the list is opened.
     */
    public synchronized void onPushContent(String content) {
        alarmUnread = true;
    }

    public synchronized boolean hasUnreadMessages() {
        return alarmUnread || userPushUnread || systemUnread || faultOperateUnread || MessageModuleUtils.hasUnread();
    }

    public synchronized void setAlarmUnread(boolean unread) {
        alarmUnread = unread;
        if (!unread) {
            MessageModuleUtils.clearUnread(UniMessageInfo.MsgType.GeneralAlarmMessage);
        }
    }

    public synchronized boolean isUserPushUnread() {
        return userPushUnread;
    }

    public synchronized void setUserPushUnread(boolean unread) {
        userPushUnread = unread;
    }

    public synchronized boolean isSystemUnread() {
        return systemUnread;
    }

    public synchronized void setSystemUnread(boolean unread) {
        systemUnread = unread;
    }

    public synchronized boolean isFaultOperateUnread() {
        return faultOperateUnread;
    }

    public synchronized void setFaultOperateUnread(boolean unread) {
        faultOperateUnread = unread;
    }

    public synchronized void setMessageNotify(boolean enable) {
        messageNotify = enable;
    }

    public synchronized boolean isMessageEnabled() {
        return messageNotify;
    }
}
