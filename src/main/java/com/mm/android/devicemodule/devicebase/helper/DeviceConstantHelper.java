package com.mm.android.devicemodule.devicebase.helper;

/**
 * Constants the device part shares with the start and settings screens.
 */
public class DeviceConstantHelper {

    /**
     * Which devices a list holds. The local_* kinds are the local "devices" table by its type
     * column (0 common, 1 door, 2 alarm box, 3 wired alarm, 4 door access); the cloud_* kinds come
     * from the signed-in account's cloud cache; the others combine those.
     */
    public enum DeviceType {
        all, local_common, local_door, local_alarmbox, local_wired_alarm, local_door_access,
        cloud, cloud_common, cloud_door, all_alarm, all_door, all_common, common_with_door
    }

    /** A device's summer-time rule, as the cloud names it in SummerTimeInfo.getMode(). */
    public enum SummerTimeMode {
        none, day, week
    }
}
