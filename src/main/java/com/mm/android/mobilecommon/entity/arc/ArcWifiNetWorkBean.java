package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/**
 * The Wi-Fi settings of an alarm hub: a network it sees and whether the hub uses it.
 */
public class ArcWifiNetWorkBean implements Serializable {

    private String ssid;
    private boolean connected;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
