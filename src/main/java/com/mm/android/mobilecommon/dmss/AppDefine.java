package com.mm.android.mobilecommon.dmss;

/**
 * Definitions shared by the app's parts; screens hand them on by ordinal.
 */
public class AppDefine {

    /** What a play screen is opened for. */
    public enum PlayType {
        preview, door, access, config_preview
    }
}
