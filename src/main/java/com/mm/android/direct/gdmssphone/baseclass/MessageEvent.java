package com.mm.android.direct.gdmssphone.baseclass;

import android.os.Bundle;

/**
 * An event the push centers post on the default EventBus: its name tells what happened, the
 * bundle carries the data.
 */
public class MessageEvent {

    private String eventName;
    private final Bundle bundle;

    public MessageEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
