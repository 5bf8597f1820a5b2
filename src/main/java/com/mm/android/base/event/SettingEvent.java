/*
 * Event with only an action string; notifyEvent posts it to the default EventBus for its
 * subscribers.
 */
package com.mm.android.base.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class SettingEvent extends BaseEvent {

    public SettingEvent(String action) {
        super(action);
    }

    @Override
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
