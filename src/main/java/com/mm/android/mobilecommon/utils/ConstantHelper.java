package com.mm.android.mobilecommon.utils;

/**
 * What the device list shows and how it is used; screens hand these on by ordinal.
 */
public class ConstantHelper {

    /** The devices a device list offers. */
    public enum DeviceListDataType {
        preview, playback, playback_only_camera, door, access, alarm, arc
    }

    /** How many devices or channels may be chosen. */
    public enum DeviceListChooseMode {
        single, multiple
    }

    /** Where the device list is shown. */
    public enum DeviceListWindowType {
        playdialog
    }
}
