package com.mm.android.mobilecommon.mm.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * State of adding a device: the addresses being added now, and whether the add uses the safe
 * login mode.
 */
public class DeviceAddInfoCache {

    private static final DeviceAddInfoCache INSTANCE = new DeviceAddInfoCache();

    private final Map<String, Boolean> adding = new HashMap<>();
    private volatile boolean useSafeMode;

    public static DeviceAddInfoCache newInstance() {
        return INSTANCE;
    }

    /** Marks the device at the address as being added (or not). */
    public synchronized void setDevicAddInfo(String address, boolean isAdding) {
        adding.put(address, isAdding);
    }

    public synchronized void removeDeviceAddInfo(String address) {
        adding.remove(address);
    }

    public boolean getIsToUseSafeMode() {
        return useSafeMode;
    }

    public void setIsToUseSafeMode(boolean useSafeMode) {
        this.useSafeMode = useSafeMode;
    }
}
