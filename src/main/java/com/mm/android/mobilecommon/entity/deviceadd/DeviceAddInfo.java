package com.mm.android.mobilecommon.entity.deviceadd;

import java.io.Serializable;

/**
 * What the cloud tells about a device before it is added.
 */
public class DeviceAddInfo implements Serializable {

    /** The account the device is bound to, when it is bound. */
    private String bindAccount;

    public String getBindAccount() {
        return bindAccount;
    }

    public void setBindAccount(String bindAccount) {
        this.bindAccount = bindAccount;
    }
}
