package com.mm.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

/**
 * Settings of the app itself rather than of a user: whether this is the first launch since
 * install, and the address of the platform's services, from which the web pages are served.
 * init must run first (MyApplication.onCreate does it).
 */
public class SharedPreferAppUtility {

    private static final String FILE = "app_config";
    private static SharedPreferAppUtility instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private SharedPreferAppUtility(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new SharedPreferAppUtility(context);
        }
    }

    public static SharedPreferAppUtility getInstance() {
        return instance;
    }

    public static boolean isFirstLaunch() {
        return instance.preferences.getBoolean("firstLaunch", true);
    }

    public static void setFirstLaunch(boolean first) {
        instance.preferences.edit().putBoolean("firstLaunch", first).apply();
    }

    public static void saveServiceAddressInfo(ServiceAddressInfo info) {
        instance.preferences.edit().putString("allAddr", info.getAll_Addr()).apply();
    }

    /** The host of the web pages: the service address last saved, else the OEM's open API host. */
    public String getViewWeb_Addr() {
        String addr = preferences.getString("allAddr", "");
        return TextUtils.isEmpty(addr) ? OEMMoudle.instance().getOpenApiAddr() : addr;
    }
}
