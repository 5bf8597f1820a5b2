package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's general preferences (file "preferences"): account names, flags, times and objects
 * kept as JSON.
 */
public class PreferencesHelper {

    private static final String FILE = "preferences";
    private static PreferencesHelper instance;

    private final SharedPreferences preferences;

    private PreferencesHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesHelper(context);
        }
        return instance;
    }

    public void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void set(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void set(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    /** Keeps the object as JSON. */
    public void setObject(String key, Object value) {
        set(key, new Gson().toJson(value));
    }

    /** The object kept under the key, of the class of defValue; defValue when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, T defValue) {
        String json = preferences.getString(key, null);
        if (json == null || json.isEmpty()) {
            return defValue;
        }
        try {
            T value = (T) new Gson().fromJson(json, defValue.getClass());
            return value == null ? defValue : value;
        } catch (RuntimeException e) {
            return defValue;
        }
    }
}
