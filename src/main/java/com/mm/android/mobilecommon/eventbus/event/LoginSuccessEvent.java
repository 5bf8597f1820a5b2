/*
 * Carries the fixed code "login_success", which subscribers check through getCode, plus the
 * caller's Bundle, which getBundle returns as given.
 */
package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * The account signed in.
 */
public class LoginSuccessEvent extends BaseEvent {

    private final Bundle mBundle;

    public LoginSuccessEvent(Bundle bundle) {
        super("login_success");
        this.mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
