package com.mm.android.mobilecommon.utils;

/**
 * Keys and codes shared by the app's parts.
 */
public class AppConstant {

    /** Bundle key of a device. */
    public static final String DEVICE = "device";
    /** Bundle key of a device's serial number. */
    public static final String DEVICE_SN = "device_sn";
    /** Intent key of the bundle handed to a screen. */
    public static final String BUNDLE_KEY = "bundle_key";
    /** Device type code of the DB10 doorbell (the doorbell code), which sleeps until woken up. */
    public static final int DB10_TYPE = 5;

    /** What a play screen shows. */
    public enum ViewType {
        preview, playback
    }

    /** Arming state of a device. */
    public enum Defence {
        defence, unDefence, unKnown
    }
}
