package com.mm.android.mobilecommon.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the device-add steps (file "sp_utils"): Wi-Fi passwords by SSID and
 * device passwords by serial number.
 */
public class SPUtils {

    private static final String FILE = "sp_utils";

    private static SharedPreferences preferences() {
        return ActivityThread.currentApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean contains(String key) {
        return preferences().contains(key);
    }
}
