package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * Sign-in to the cloud account succeeded; the bundle holds the server address and first-login data.
 */
public class GoLoginSuccessEvent extends BaseEvent {

    private final Bundle mBundle;

    public GoLoginSuccessEvent(Bundle bundle) {
        this("go_login_success", bundle);
    }

    protected GoLoginSuccessEvent(String code, Bundle bundle) {
        super(code);
        this.mBundle = bundle;
    }

    public Bundle getmBundle() {
        return mBundle;
    }
}
