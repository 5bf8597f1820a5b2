package com.mm.android.mobilecommon.eventbus.event;

/**
 * A wired device was changed (its password): the device detail page refreshes.
 */
public class WiredModifyEvent extends BaseEvent {

    public WiredModifyEvent(String code) {
        super(code);
    }
}
