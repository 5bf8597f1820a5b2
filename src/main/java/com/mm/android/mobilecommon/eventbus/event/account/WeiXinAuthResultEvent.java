package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Result of the WeChat authorisation: the code is the authorisation code.
 */
public class WeiXinAuthResultEvent extends BaseEvent {

    public WeiXinAuthResultEvent(String authCode) {
        super(authCode);
    }
}
