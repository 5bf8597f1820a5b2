package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

/**
 * The app's dark theme choice (preferences file "dark_theme"): follow the system, or the app's
 * own night mode, kept as Configuration.UI_MODE_NIGHT_NO (16) or UI_MODE_NIGHT_YES (32).
 */
public class DrakThemeUtils {

    private static final String FILE = "dark_theme";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isNightModeFollowingSystem(Context context) {
        return preferences(context).getBoolean("followSystem", false);
    }

    public static void setNightModeFollowingSystem(Context context, boolean follow) {
        preferences(context).edit().putBoolean("followSystem", follow).apply();
    }

    public static int getLocalNightMode(Context context) {
        return preferences(context).getInt("localNightMode", Configuration.UI_MODE_NIGHT_NO);
    }

    public static void setLocalNightMode(Context context, int nightMode) {
        preferences(context).edit().putInt("localNightMode", nightMode).apply();
    }

    public static boolean isLocalDarkMode(Context context) {
        return getLocalNightMode(context) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isSystemDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
