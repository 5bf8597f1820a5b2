package com.mm.android.base.utils;

import android.content.Context;

import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Settings of the signed-in cloud account: whether this phone's push id has been sent to the
 * cloud for it (cleared again when the id changes or the account signs out).
 */
public class SharedPreferAccountUtility {

    private static final String FILE = "account_config";

    private static android.content.SharedPreferences prefs() {
        return ProviderManager.getAppProvider().getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isPushIdSent() {
        return prefs().getBoolean("pushIdSent", false);
    }

    public static void setPushIdSent(boolean sent) {
        prefs().edit().putBoolean("pushIdSent", sent).apply();
    }
}
