package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * Fetches system messages, blocking for up to TIMEOUT, and posts them to provider.businessHandler.
 */
class MessageProvider$5 extends BaseRxOnSubscribe {
    MessageProvider provider;

    protected MessageProvider$5() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        List<UniSystemMessageInfo> result = ProviderManager.getMessageService().getSystemMessages(MessageManager.TIMEOUT);
        // Once uninit has released the handler, the result is dropped.
        if (this.provider.businessHandler != null) {
            this.provider.businessHandler.obtainMessage(1, result).sendToTarget();
        }
    }
}
