/*
 * Event carrying an action string and an optional Intent; notifyEvent posts the event itself to
 * the default EventBus.
 */
package com.mm.android.base.event;

import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class PersonCenterEvent extends BaseEvent {



    /**
     * Null when the action-only constructor is used.
     */
    private Intent intent;

    public PersonCenterEvent(String action) {
        super(action);
    }

    public PersonCenterEvent(String action, Intent intent) {
        super(action);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
