package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Result of the list picker: the bundle holds the chosen positions.
 */
public class CommonSpinerEvent extends BaseEvent {

    private Bundle bundle;

    public CommonSpinerEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
