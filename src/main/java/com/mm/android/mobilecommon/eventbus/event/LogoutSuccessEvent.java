/*
 * Carries the fixed code "logout_success", which subscribers check through getCode, plus the
 * caller's Bundle, which getBundle returns as given.
 */
package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * The account signed out.
 */
public class LogoutSuccessEvent extends BaseEvent {

    private final Bundle mBundle;

    public LogoutSuccessEvent(Bundle bundle) {
        super("logout_success");
        this.mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
