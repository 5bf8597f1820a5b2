// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.common;

/**
 * How a fisheye camera is mounted.
 */
public enum InstallType {
    FISHEYEMOUNT_MODE_CEIL(1);

    private final int value;

    InstallType(int value) {
        this.value = value;
    }

    public static int getValue(InstallType type) {
        return type.value;
    }
}
