package com.mm.android.messagemodule.provider;

import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodulebase.model.MessageShowCache;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The message center's calls to the cloud: personal, system and video messages, the newest message
 * of each push-center kind, the latest alarm of every channel and the linkage messages of an alarm.
 * Each call blocks for up to TIMEOUT, so it runs on a worker thread.
 */
public class MessageManager {

    /** How long one cloud call may take, in milliseconds. */
    public static final int TIMEOUT = 15000;
    public static final int requestTimeout = TIMEOUT;
    /** The wait of the push-configuration calls (their last argument), in milliseconds. */
    public static final int clientType = TIMEOUT;
    /** Messages asked for per page. */
    private static final int PAGE_SIZE = 100;

    private static MessageManager instance;

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * The child kind a message list was opened for ("Channel", "Ap", "BoxChild"); a channel when
     * the name is empty or unknown.
     */
    public static UniChannelLatestMessageInfo.ChildType getChildType(String deviceType) {
        if (deviceType != null) {
            for (UniChannelLatestMessageInfo.ChildType type : UniChannelLatestMessageInfo.ChildType.values()) {
                if (type.name().equalsIgnoreCase(deviceType) || String.valueOf(type.ordinal()).equals(deviceType)) {
                    return type;
                }
            }
        }
        return UniChannelLatestMessageInfo.ChildType.Channel;
    }

    /** The user's personal messages, newest first. */
    public List<UniUserPushMessageInfo> getPendingMessages() throws BusinessException {
        return ProviderManager.getMessageService().queryUserPushList(Long.MAX_VALUE, PAGE_SIZE, TIMEOUT);
    }

    /** The personal messages the signed-in account has not read yet. */
    public List<UniUserPushMessageInfo> getUnreadMessages() throws BusinessException {
        List<UniUserPushMessageInfo> unread = new ArrayList<>();
        for (UniUserPushMessageInfo info : getPendingMessages()) {
            if (MessageModuleUtils.isUnread(UniMessageInfo.MsgType.UserPushMessage.name(), info.getId(), ProviderManager.getUserProvider().getUserId())) {
                unread.add(info);
            }
        }
        return unread;
    }

    /** The system messages, newest first. */
    public List<UniSystemMessageInfo> getMessageSummary() throws BusinessException {
        return ProviderManager.getMessageService().querySystemMessages(Long.MAX_VALUE, PAGE_SIZE, TIMEOUT);
    }

    /** The system messages the platform keeps for the account's devices. */
    public List<UniSystemMessageInfo> getDeviceMessages() throws BusinessException {
        return ProviderManager.getMessageService().querySystemMessageList(TIMEOUT);
    }

    public UniSystemMessageInfo getSystemMessage(long id) throws BusinessException {
        return ProviderManager.getMessageService().queryOneSystemMessage(id, TIMEOUT);
    }

    public UniUserPushMessageInfo getPushMessageDetail(long id) throws BusinessException {
        return ProviderManager.getMessageService().queryUserPushMessage(id, TIMEOUT);
    }

    /**
     * The newest message of each push-center kind, keyed by the kind's name; also kept for the
     * message center.
     */
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages() throws BusinessException {
        List<String> types = new ArrayList<>();
        for (UniMessageInfo.MsgType type : UniMessageInfo.MsgType.values()) {
            if (type != UniMessageInfo.MsgType.GeneralAlarmMessage) {
                types.add(type.name());
            }
        }
        HashMap<String, UniPushCenterMessageInfo> infos = ProviderManager.getMessageService().queryPushCenterMessages(types, TIMEOUT);
        MessageShowCache.getInstance().savePushCenterInfos(infos);
        return infos;
    }

    /** The video messages of a channel, newest first. */
    public List<VideoMessageInfo> getChannelMessages(String deviceId, String channelId) throws BusinessException {
        return ProviderManager.getMessageService().queryVideoMessages(Long.MAX_VALUE, deviceId, channelId, PAGE_SIZE, TIMEOUT);
    }

    public List<VideoMessageInfo> getMessageList(String deviceId, String channelId) throws BusinessException {
        return getChannelMessages(deviceId, channelId);
    }

    /** The messages of the devices linked to an alarm of a peripheral. */
    public List<UniLinkageMessageInfo> getLinkageMessages(String deviceSn, String childId, long messageId) throws BusinessException {
        return ProviderManager.getMessageService().queryLinkageMessages(deviceSn, childId, messageId, TIMEOUT);
    }

    /**
     * The latest alarm of every channel (and access point) of the account's devices; none when the
     * cloud refuses (logged).
     */
    public List<UniChannelLatestMessageInfo> getLatestMessages() {
        List<UniChannelLatestMessageParams> params = new ArrayList<>();
        for (UniDeviceInfo device : ProviderManager.getDeviceCacheProvider().getAllDevices(true, true)) {
            boolean withAp = ProviderManager.getDeviceCacheProvider().isCanLinkAp(device);
            params.add(ProviderManager.getChannelCacheProvider().getLatestMessageParams(device.getSnCode(), withAp));
        }
        if (params.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            return ProviderManager.getMessageService().queryChannelLatestMessages(params, TIMEOUT);
        } catch (BusinessException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Deletes one alarm message; a refusal of the cloud is only logged.
     */
    public void deleteMessage(long id) {
        try {
            ProviderManager.getMessageService().deleteDeviceAlarmRecord(String.valueOf(id), TIMEOUT);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the alarm messages; false when one of them could not be deleted.
     */
    public boolean deleteMessages(List<Long> ids) throws BusinessException {
        boolean all = true;
        for (Long id : ids) {
            all &= ProviderManager.getMessageService().deleteDeviceAlarmRecord(String.valueOf(id), TIMEOUT);
        }
        return all;
    }
}
