package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

/**
 * A relation between a chime and a door bell: the serial of the device on the other side.
 */
public class RelateChimeInfo implements Serializable {

    private String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
