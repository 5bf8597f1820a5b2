package com.mm.android.mobilecommon.eventbus.event;

/**
 * A device-add step asks the current step to act again; the code names the way ("wifi", "ap", "Wired").
 */
public class ActionEvent extends BaseEvent {

    public ActionEvent(String code) {
        super(code);
    }
}
