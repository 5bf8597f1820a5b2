package com.mm.android.base.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app password ("dss_password"): the password itself, whether it is kept AES-encrypted
 * ("isAes"), whether protection is on ("isOpen", 1 = on, as the splash and the return from the
 * background read it), its type and level; plus the few other values kept beside it.
 */
public class DssPasswordPreferencesProvider {

    private static final String FILE = "dss_password";
    /** The key the app password is AES-encrypted with (AESHelper). */
    public static final String AES_KEY = "dss_password";
    private static DssPasswordPreferencesProvider instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private DssPasswordPreferencesProvider(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The settings of the application the context belongs to. */
    public static synchronized DssPasswordPreferencesProvider getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DssPasswordPreferencesProvider(context);
        }
        return instance;
    }

    public String getPassword() {
        return preferences.getString("password", null);
    }

    /** The password as the app password screens make it: AES-encrypted. */
    public void setPassword(String password) {
        preferences.edit().putString("password", password).putBoolean("isAes", true).apply();
    }

    public boolean isAes() {
        return preferences.getBoolean("isAes", false);
    }

    public boolean isPasswordEnabled() {
        return getPasswordProtection() == 1;
    }

    public void setPasswordEnabled(boolean enabled) {
        setPasswordProtection(enabled ? 1 : 0);
    }

    public int getPasswordProtection() {
        return preferences.getInt("isOpen", 0);
    }

    public void setPasswordProtection(int protection) {
        preferences.edit().putInt("isOpen", protection).apply();
    }

    public int getPasswordType() {
        return preferences.getInt("type", 0);
    }

    public void setPasswordType(int type) {
        preferences.edit().putInt("type", type).apply();
    }

    /** The security level chosen for the password, which is the type it was set with. */
    public int getPasswordLevel() {
        return getPasswordType();
    }

    public String getLanguage() {
        return preferences.getString("language", "");
    }

    public void setLanguage(String language) {
        preferences.edit().putString("language", language).apply();
    }

    public String getUserToken() {
        return preferences.getString("userToken", "");
    }

    public void setUserToken(String token) {
        preferences.edit().putString("userToken", token).apply();
    }

    public void putLocalValue(String key, String value) {
        preferences.edit().putString("value_" + key, value).apply();
    }

    public void putSecureValue(String key, String value) {
        putLocalValue(key, value);
    }

    public String getLocalValue(String key) {
        return preferences.getString("value_" + key, "");
    }

    public String getDeviceName(String key) {
        return getLocalValue(key);
    }
}
