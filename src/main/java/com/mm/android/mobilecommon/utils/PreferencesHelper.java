package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's general preferences (file "preferences"): account names, flags, times, objects kept
 * as JSON (setObject) and serializable data such as lists kept whole (setData).
 */
public class PreferencesHelper {

    private static final String FILE = "preferences";
    private static PreferencesHelper instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private PreferencesHelper(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesHelper getInstance(Context context) {
        // made again for another application (each Robolectric test has its own)
        if (instance == null || instance.appContext != context.getApplicationContext()) {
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

    public void remove(String key) {
        preferences.edit().remove(key).apply();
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

    /** Keeps serializable data (a list of servers, say) as it is. */
    public void setData(String key, Object data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(data);
            }
            set(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
    }

    /** The data kept under the key, or defValue when there is none or it cannot be read. */
    public Object getData(String key, Object defValue) {
        String text = preferences.getString(key, null);
        if (text == null || text.isEmpty()) {
            return defValue;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return defValue;
        }
    }
}
