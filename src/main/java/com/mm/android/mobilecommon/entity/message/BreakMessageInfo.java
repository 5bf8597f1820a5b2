/*
 * Wraps one list of BreakMsgBean. The getter and setter pass the same list reference, so later
 * edits to that list show through this object.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;
import java.util.List;

/**
 * A page of fault messages.
 */
public class BreakMessageInfo implements Serializable {

    private List<BreakMsgBean> breakMsgBeans;

    public List<BreakMsgBean> getBreakMsgBeans() {
        return breakMsgBeans;
    }

    public void setBreakMsgBeans(List<BreakMsgBean> breakMsgBeans) {
        this.breakMsgBeans = breakMsgBeans;
    }
}
