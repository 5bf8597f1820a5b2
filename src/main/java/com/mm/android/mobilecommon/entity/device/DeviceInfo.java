package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * A device found on the local network: its name, serial number and IP address.
 */
public class DeviceInfo implements Serializable {

    private String name;
    private String sn;
    private String ip;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
