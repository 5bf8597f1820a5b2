package com.mm.android.messagemodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Fetches one alarm message remotely, blocking for up to TIMEOUT. It is built with a null handler,
 * so the result is posted only when getHander() returns one; otherwise it is dropped.
 */
class MessageProvider$19 extends BaseRxOnSubscribe {
    MessageProvider provider;
    String deviceId;
    String childId;
    long messageId;
    String alarmMessageType;

    protected MessageProvider$19() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        if (this.provider.messageManager != null) {
            UniAlarmMessageInfo alarmMessageInfo = ProviderManager.getMessageService().queryAlarmMessageDetail(this.deviceId, this.childId, this.messageId, this.alarmMessageType, MessageManager.TIMEOUT);
            Handler hander2 = getHander();
            if (hander2 != null) {
                hander2.obtainMessage(1, alarmMessageInfo).sendToTarget();
                return;
            }
            return;
        }
        throw new BusinessException(4002);
    }
}
