package com.mm.android.messagemodule.provider;

import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func2;

/**
 * Recomputes the unread flags from the latest channel messages and the push-center messages. The
 * Integer result is only a completion signal.
 */
class MessageProvider$18 implements Func2<List<UniChannelLatestMessageInfo>, HashMap<String, UniPushCenterMessageInfo>, Integer> {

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
                UniPushCenterMessageInfo info2 = (UniPushCenterMessageInfo) infoEntry.getValue();
                // Each push-center type is set or cleared from its per-user read state for the
                // current account.
                if (MessageModuleUtils.isUnread(info2.mMsgType.name(), info2.getId(), ProviderManager.getAccountProvider().getUserId())) {
                    MessageModuleUtils.markUnread(info2.mMsgType);
                } else {
                    MessageModuleUtils.clearUnread(info2.mMsgType);
                }
            }
        }
        return Integer.valueOf(1);
    }
}
