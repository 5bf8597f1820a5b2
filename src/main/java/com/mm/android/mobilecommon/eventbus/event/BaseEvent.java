package com.mm.android.mobilecommon.eventbus.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the events the app posts on the default EventBus. The code tells subscribers what
 * happened; subclasses add the data that goes with it.
 */
public class BaseEvent {

    private final String code;

    public BaseEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Posts this event on the default EventBus. */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }

    /** Posts this event; a sticky one stays for subscribers that register later. */
    public void notifyEvent(boolean sticky) {
        if (sticky) {
            EventBus.getDefault().postSticky(this);
        } else {
            notifyEvent();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + "}";
    }
}
