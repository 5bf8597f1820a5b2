/*
 * Keeps the app's general switches and a few stored numbers in one private SharedPreferences file,
 * reached through a single cached instance. Callers get the instance with getInstance and then
 * read or write single keys. Every setter goes through one of the two put helpers, which apply
 * asynchronously, so a read soon after a write in the same process already sees the new value in
 * memory while the disk write finishes later. Booleans default to false except notifications, and
 * numbers default to 0.
 */
package com.mm.android.base.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The general settings of the app ("dss_general_config"): playback on opening a device, memory
 * playback, picture-in-picture, notifications, the theme-change and default-config flags, and the
 * app state and screen values other modules keep here.
 */
public class DssGeneralConfigPreferencesProvider {

    private static final String FILE = "dss_general_config";
    /**
     * Shared by all callers, and replaced in getInstance whenever a context from a different
     * Application object arrives.
     */
    private static DssGeneralConfigPreferencesProvider instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private DssGeneralConfigPreferencesProvider(Context context) {
        // Holding the application context rather than the caller's keeps an activity passed in
        // from being retained by this static instance.
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The settings of the application the context belongs to. */
    public static synchronized DssGeneralConfigPreferencesProvider getInstance(Context context) {
        // Application contexts are compared by identity, so calls from any activity of the same
        // process reuse one instance and only a different Application object builds a new one.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DssGeneralConfigPreferencesProvider(context);
        }
        return instance;
    }

    /**
     * Each write opens its own editor and applies it, so two setters called back to back make two
     * separate asynchronous writes rather than one batch.
     */
    private void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean isAutoPlayback() {
        return preferences.getBoolean("autoPlayback", false);
    }

    public void setAutoPlayback(boolean enabled) {
        put("autoPlayback", enabled);
    }

    public boolean isMemoryPlayback() {
        return preferences.getBoolean("memoryPlayback", false);
    }

    public void setMemoryPlayback(boolean enabled) {
        put("memoryPlayback", enabled);
    }

    public boolean isPictureInPicture() {
        return preferences.getBoolean("pictureInPicture", false);
    }

    public void setPictureInPicture(boolean enabled) {
        put("pictureInPicture", enabled);
    }

    public boolean isNotificationEnabled() {
        // Notifications are the one switch that reads as on before anything has been stored.
        return preferences.getBoolean("notification", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        put("notification", enabled);
    }

    public void setThemeChanged(boolean changed) {
        put("themeChanged", changed);
    }

    public boolean isDefaultConfigSet() {
        return preferences.getBoolean("defaultConfigSet", false);
    }

    public void setDefaultConfigSet(boolean set) {
        put("defaultConfigSet", set);
    }

    public String getServerAddress() {
        return preferences.getString("serverAddress", "");
    }

    public int getCacheSize() {
        return preferences.getInt("cacheSize", 0);
    }

    public void setLoginCount(int count) {
        put("loginCount", count);
    }

    public int getVersionCode() {
        return preferences.getInt("versionCode", 0);
    }

    public void setUserRole(int role) {
        put("userRole", role);
    }

    public int getAppState() {
        return preferences.getInt("appState", 0);
    }

    public void setAppState(int state) {
        put("appState", state);
    }

    public int getScreenWidth() {
        return preferences.getInt("screenWidth", 0);
    }

    public void setScreenOrientation(int orientation) {
        put("screenOrientation", orientation);
    }
}
