package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

class MessageProvider$17 implements Observable.OnSubscribe<HashMap<String, UniPushCenterMessageInfo>> {
    MessageProvider provider;
    boolean enabled;

    @Override
    public void call(Subscriber<? super HashMap<String, UniPushCenterMessageInfo>> subscriber) {
        HashMap<String, UniPushCenterMessageInfo> systemMessage = new HashMap();
        // A BusinessException is logged and swallowed, and the empty map is emitted instead, so
        // the combined stream still receives a value.
        if (this.enabled && this.provider.messageManager != null) {
            try {
                systemMessage = this.provider.messageManager.getPushCenterMessages();
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        subscriber.onNext(systemMessage);
    }
}
