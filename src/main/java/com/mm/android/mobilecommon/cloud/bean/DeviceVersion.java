package com.mm.android.mobilecommon.cloud.bean;

import java.io.Serializable;

/**
 * The newest firmware the cloud offers for a device, and whether the device can take it.
 */
public class DeviceVersion implements Serializable {

    private boolean canBeUpgrade;

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }
}
