package com.mm.buss.commonmodule.device;

import java.io.Serializable;

/**
 * One Wi-Fi network a device sees in a scan: its SSID, signal quality, the app's encryption type
 * (GetDeviceSSIDListBySupportTask.getEncryptType) and the device's own authentication mode and
 * encryption algorithm.
 */
public class WlanInfo implements Serializable {
    private String wlanSSID;
    private int wlanQuality;
    private int wlanEncry;
    private int wlanAuthMode;
    private int wlanEncrAlgr;

    public String getWlanSSID() {
        return wlanSSID;
    }

    public void setWlanSSID(String wlanSSID) {
        this.wlanSSID = wlanSSID;
    }

    public void setWlanQuality(int wlanQuality) {
        this.wlanQuality = wlanQuality;
    }

    public int getWlanEncry() {
        return wlanEncry;
    }

    public void setWlanEncry(int wlanEncry) {
        this.wlanEncry = wlanEncry;
    }

    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public void setWlanAuthMode(int wlanAuthMode) {
        this.wlanAuthMode = wlanAuthMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }

    public void setWlanEncrAlgr(int wlanEncrAlgr) {
        this.wlanEncrAlgr = wlanEncrAlgr;
    }

    @Override
    public String toString() {
        return "WlanInfo{ssid=" + wlanSSID + ", quality=" + wlanQuality + ", encry=" + wlanEncry + "}";
    }
}
