package com.mm.android.mobilecommon.login;

import android.content.Context;

/**
 * What the common parts know of the running app: its context, language, the signed-in account
 * with its token, and whether the app runs in compatible mode.
 */
public class GlobalCommonProviderData {

    private static final GlobalCommonProviderData INSTANCE = new GlobalCommonProviderData();

    private Context context;
    private String language;
    private String userName;
    private String token;
    private boolean compatibleMode;

    public static GlobalCommonProviderData getInstance() {
        return INSTANCE;
    }

    public synchronized void setCommonProviderData(Context context, String language, String userName, String token,
                                                   boolean compatibleMode) {
        this.context = context;
        this.language = language;
        this.userName = userName;
        this.token = token;
        this.compatibleMode = compatibleMode;
    }
}
