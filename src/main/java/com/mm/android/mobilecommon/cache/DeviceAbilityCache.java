package com.mm.android.mobilecommon.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The abilities devices were found to have ("ArmDisArm", ...), by device id, so that a device is
 * asked only once while the app runs.
 */
public class DeviceAbilityCache {

    private static final DeviceAbilityCache INSTANCE = new DeviceAbilityCache();

    private final Map<Integer, Set<String>> abilities = new HashMap<>();

    public static DeviceAbilityCache newInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasAbility(int deviceId, String ability) {
        Set<String> known = abilities.get(deviceId);
        return known != null && known.contains(ability);
    }

    public synchronized void setAbility(int deviceId, String ability) {
        Set<String> known = abilities.get(deviceId);
        if (known == null) {
            known = new HashSet<>();
            abilities.put(deviceId, known);
        }
        known.add(ability);
    }
}
