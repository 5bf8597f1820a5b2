/*
 * Plain serializable holder for one shareable device: its name, its serial, and two flags, picked
 * and online, that the list screen reads and writes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.bean;

import java.io.Serializable;

/**
 * A cloud device offered for sharing from the home page; offline devices are shown but cannot be
 * picked.
 */
public class HomeDeviceShareBean implements Serializable {
    private String deviceName;
    private String deviceSN;
    /**
     * Both flags default to false; nothing here ties selected to online, so keeping offline
     * devices unpicked is up to the caller.
     */
    private boolean selected;
    private boolean online;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
