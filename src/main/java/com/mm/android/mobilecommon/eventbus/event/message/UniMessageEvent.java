package com.mm.android.mobilecommon.eventbus.event.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Event of the message pages: edit mode, selection counts (arg1 of arg2), new messages; the
 * bundle or the object holds its data.
 */
public class UniMessageEvent extends BaseEvent {

    private Bundle bundle;
    private Object object;
    private int arg1;
    private int arg2;

    public UniMessageEvent(String code) {
        super(code);
    }

    public UniMessageEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public UniMessageEvent(String code, Object object) {
        super(code);
        this.object = object;
    }

    public UniMessageEvent(String code, int arg1, int arg2) {
        super(code);
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Object getObject() {
        return object;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }
}
