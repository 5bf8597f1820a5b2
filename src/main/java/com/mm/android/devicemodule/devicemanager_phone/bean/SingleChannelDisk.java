/*
 * Holds a single-channel device's total, used and free storage, in bytes, as plain settable
 * values.
 */
package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

/**
 * The storage of a single-channel device, in bytes: total, used and free.
 */
public class SingleChannelDisk implements Serializable {
    /**
     * The three values are kept exactly as set; nothing here derives one from the others or checks
     * that used plus free equals total.
     */
    private long totalSpace;
    private long usedSpace;
    private long freeSpace;

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }
}
