package com.mm.android.mobilecommon.cloud.commonmodule;

import java.util.HashMap;
import java.util.Map;

/**
 * The login type each device was last stored with (see DeviceManager.updateDeviceLoginMode), by
 * device id, for this run of the app.
 */
public class DeviceLoginModeCache {

    private static DeviceLoginModeCache sInstance;

    private final Map<Long, Integer> loginTypes = new HashMap<>();

    public static synchronized DeviceLoginModeCache newInstance() {
        if (sInstance == null) {
            sInstance = new DeviceLoginModeCache();
        }
        return sInstance;
    }

    public synchronized void add(long deviceId, int loginType) {
        loginTypes.put(deviceId, loginType);
    }

    public synchronized void change(long deviceId, int loginType) {
        loginTypes.put(deviceId, loginType);
    }
}
