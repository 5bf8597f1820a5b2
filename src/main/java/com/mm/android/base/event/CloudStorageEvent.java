/*
 * Event carrying an action string and an optional Bundle; notifyEvent posts the event itself to
 * the default EventBus.
 */
package com.mm.android.base.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class CloudStorageEvent extends BaseEvent {

    /**
     * Null when the action-only constructor is used.
     */
    private Bundle bundle;

    public CloudStorageEvent(String action) {
        super(action);
    }

    public CloudStorageEvent(String action, Bundle bundle) {
        super(action);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
