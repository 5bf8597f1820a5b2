package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The sign-in page opened.
 */
public class LoginEvent extends BaseEvent {

    public LoginEvent(String code) {
        super(code);
    }
}
