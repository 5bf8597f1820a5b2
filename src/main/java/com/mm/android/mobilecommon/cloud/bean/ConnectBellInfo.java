package com.mm.android.mobilecommon.cloud.bean;

import java.io.Serializable;

/**
 * A ring (bell) linked to a cloud door device: its SN and its device name.
 */
public class ConnectBellInfo implements Serializable {

    private String bellSN;
    private String bellName;

    public String getBellSN() {
        return bellSN;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }

    public String getBellName() {
        return bellName;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }
}
