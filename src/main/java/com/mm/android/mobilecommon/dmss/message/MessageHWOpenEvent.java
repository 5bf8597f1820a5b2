package com.mm.android.mobilecommon.dmss.message;

import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A notification was opened: the main screen handles its intent as a new intent.
 */
public class MessageHWOpenEvent extends BaseEvent {

    private final Intent intent;

    public MessageHWOpenEvent(Intent intent) {
        super("message_hw_open_action");
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
