package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Result of the Facebook authorisation: the code is the access token, the action says what it
 * was asked for ("facebook_unbind" when unbinding).
 */
public class FacebookAuthResultEvent extends BaseEvent {

    private final String action;

    public FacebookAuthResultEvent(String action, String accessToken) {
        super(accessToken);
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
