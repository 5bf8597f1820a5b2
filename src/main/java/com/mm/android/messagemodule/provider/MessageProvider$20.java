package com.mm.android.messagemodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the picture URLs of an alarm message from the message itself, then the local store,
 * then the server. A list is posted, possibly empty but never null.
 */
class MessageProvider$20 extends BaseRxOnSubscribe {
    MessageProvider provider;
    UniAlarmMessageInfo messageInfo;
    Handler targetHandler;

    protected MessageProvider$20() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        if (this.provider.messageManager == null) {
            throw new BusinessException(4002);
        } else if (this.messageInfo == null) {
            // A missing message fails with BusinessException(9) before any lookup.
            throw new BusinessException(9);
        } else {
            List<String> urlList = new ArrayList();
            if (this.messageInfo != null && this.messageInfo.getPicurlArray() != null && !this.messageInfo.getPicurlArray().isEmpty()) {
                urlList = this.messageInfo.getPicurlArray();
            } else if (this.messageInfo != null) {
                // Try the local store first, then the server, caching what the server returns
                UniAlarmMessageInfo localMsgInfo = this.provider.localMessageManager.getMessage(MessageManager.getChildType(this.messageInfo.getChildType()).ordinal(), this.messageInfo.getId());
                // A stored copy without pictures counts as a miss. A stored copy must carry a
                // non-null picture list.
                if (localMsgInfo == null || localMsgInfo.getPicurlArray().isEmpty()) {
                    localMsgInfo = ProviderManager.getMessageService().queryAlarmMessageDetail(this.messageInfo.getDeviceId(), this.messageInfo.getChildId(), this.messageInfo.getId(), this.messageInfo.getAlarmMessageType(), MessageManager.TIMEOUT);
                    if (localMsgInfo != null && !localMsgInfo.getPicurlArray().isEmpty()) {
                        urlList = localMsgInfo.getPicurlArray();
                        // Only server results that have pictures are saved locally, so an empty
                        // result is requested again next time.
                        this.provider.localMessageManager.saveAlarmMessage(localMsgInfo.getId(), localMsgInfo);
                    }
                } else {
                    urlList = localMsgInfo.getPicurlArray();
                }
            }
            if (this.targetHandler != null) {
                this.targetHandler.obtainMessage(1, urlList).sendToTarget();
            }
        }
    }
}
