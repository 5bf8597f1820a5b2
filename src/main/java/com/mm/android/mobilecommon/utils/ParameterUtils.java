package com.mm.android.mobilecommon.utils;

import android.os.Bundle;

/**
 * What the extras a screen was opened with ask for.
 */
public class ParameterUtils {

    /** The sign-in page was opened from a push message ("pushType"), which main is to show afterwards. */
    public static boolean checkIsMessageLogin(Bundle extras) {
        return extras != null && extras.containsKey("pushType");
    }

    /** The sign-in page was opened after a sign-out ("logout"), so main is entered again afterwards. */
    public static boolean checkIsReEntry(Bundle extras) {
        return extras != null && extras.getBoolean("logout", false);
    }
}
