// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.common;

/**
 * How a fisheye picture is de-warped.
 */
public enum CorrectMode {
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION(1),
    FISHEYECALIBRATE_MODE_PHONE(2);

    private final int value;

    CorrectMode(int value) {
        this.value = value;
    }

    public static int getValue(CorrectMode mode) {
        return mode.value;
    }
}
