package com.mm.android.mobilecommon.eventbus.event;

/**
 * The home device list starts refreshing ("home_refresh_action").
 */
public class HomeRefreshEvent extends BaseEvent {

    public HomeRefreshEvent(String code) {
        super(code);
    }
}
