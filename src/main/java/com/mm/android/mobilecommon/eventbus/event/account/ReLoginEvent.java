package com.mm.android.mobilecommon.eventbus.event.account;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The account must sign in again: code "0" when its token is no longer valid; the bundle may ask
 * for no message ("NoInvalidToast").
 */
public class ReLoginEvent extends BaseEvent {

    private final Bundle bundle;

    public ReLoginEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
