package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

/**
 * A SIM card slot of an alarm hub; status "Online" when a card is in.
 */
public class SimInfoBean implements Serializable {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
