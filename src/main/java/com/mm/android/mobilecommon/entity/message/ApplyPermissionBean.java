/*
 * A plain holder for the device named in an access request: its name, serial and catalog. Each
 * field is set and read as given, with no checks, so a field stays null until its setter runs.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * A request for access to a device, see UniUserPushMessageInfo.
 */
public class ApplyPermissionBean implements Serializable {

    private String deviceName;
    private String deviceSN;
    /**
     * Kept as free text; no fixed set of values is defined or checked here.
     */
    private String deviceCatalog;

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

    public String getDeviceCatalog() {
        return deviceCatalog;
    }

    public void setDeviceCatalog(String deviceCatalog) {
        this.deviceCatalog = deviceCatalog;
    }
}
