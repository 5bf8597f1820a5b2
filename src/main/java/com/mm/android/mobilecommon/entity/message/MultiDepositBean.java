package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * A device of a request to deposit several devices with a company, and how it went (result: why
 * a device failed).
 */
public class MultiDepositBean implements Serializable {

    private String deviceName;
    private String deviceSN;
    private String result;

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getResult() {
        return result;
    }
}
