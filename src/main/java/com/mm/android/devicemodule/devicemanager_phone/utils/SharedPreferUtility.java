package com.mm.android.devicemodule.devicemanager_phone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device screens' own settings (the home page's list or picture mode, the e-mail alert form),
 * kept in the app's "dss_config" preferences.
 */
public class SharedPreferUtility {

    private static final String FILE = "dss_config";
    private static final String HOME_MODE = "home_mode";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** "home_mode_list" or "home_mode_picture"; the picture mode until the user switches. */
    public static String getHomeMode(Context context) {
        return prefs(context).getString(HOME_MODE, "home_mode_picture");
    }

    public static void saveHomeMode(Context context, String mode) {
        prefs(context).edit().putString(HOME_MODE, mode).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
