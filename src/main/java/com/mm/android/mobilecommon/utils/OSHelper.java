package com.mm.android.mobilecommon.utils;

import android.os.Build;

import com.mm.android.mobilecommon.BuildConfig;

/**
 * Checks of the system and phone model the app runs on.
 */
public class OSHelper {

    /** A phone build on Android 5 or later, but not Android 8 (whose shared transitions misbehave). */
    public static boolean isNotPadModeAndSDKGteLollipopAndNotO() {
        int sdk = Build.VERSION.SDK_INT;
        return BuildConfig.ISPHONE && sdk >= Build.VERSION_CODES.LOLLIPOP
                && sdk != Build.VERSION_CODES.O && sdk != Build.VERSION_CODES.O_MR1;
    }

    /** The Huawei GRA-TL00, whose title bar sits off the status bar. */
    public static boolean isHUAWEIGRATL00() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && "HUAWEI GRA-TL00".equalsIgnoreCase(Build.MODEL);
    }
}
