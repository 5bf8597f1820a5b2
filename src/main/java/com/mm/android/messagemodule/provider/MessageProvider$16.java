package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the latest message for each channel once. When disabled, or when nothing is found, it
 * emits an empty list instead of null, so the combining step never receives null.
 */
class MessageProvider$16 implements Observable.OnSubscribe<List<UniChannelLatestMessageInfo>> {
    MessageProvider provider;
    boolean enabled;

    @Override
    public void call(Subscriber<? super List<UniChannelLatestMessageInfo>> subscriber) {
        List<UniChannelLatestMessageInfo> listCache = null;
        if (this.enabled) {
            listCache = this.provider.getCachedMessages(false, true);
            // Fall back to the manager when nothing is cached locally
            if ((listCache == null || listCache.isEmpty()) && this.provider.messageManager != null) {
                listCache = this.provider.messageManager.getLatestMessages();
            }
        }
        if (listCache == null) {
            listCache = new ArrayList();
        }
        subscriber.onNext(listCache);
    }
}
