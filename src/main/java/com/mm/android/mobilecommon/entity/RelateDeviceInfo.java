package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A device related to the account through a relate code.
 */
public class RelateDeviceInfo implements Serializable {

    private String sn;
    private String name;

    public RelateDeviceInfo(String sn, String name) {
        this.sn = sn;
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }
}
