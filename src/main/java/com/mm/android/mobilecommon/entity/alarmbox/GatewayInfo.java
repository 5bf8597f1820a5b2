package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

/**
 * A part behind a gateway device: its kind (-1: none) and its SN (the channel number as text).
 */
public class GatewayInfo implements Serializable {

    private int type;
    private String sn;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
