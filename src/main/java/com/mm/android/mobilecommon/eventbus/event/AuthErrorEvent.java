package com.mm.android.mobilecommon.eventbus.event;

/**
 * The cloud refused the session: pages drop what they show for the signed-in account.
 */
public class AuthErrorEvent extends BaseEvent {

    public AuthErrorEvent(String code) {
        super(code);
    }
}
