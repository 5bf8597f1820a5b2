package com.mm.android.mobilecommon.cache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands large data (device lists, record files) from one screen to the next without putting it
 * in a Bundle. The data is held weakly: once nobody else holds it, it may be gone.
 */
public class WeakDataHolder {

    private static final WeakDataHolder INSTANCE = new WeakDataHolder();

    private final Map<String, WeakReference<Object>> data = new HashMap<>();

    public static WeakDataHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void saveData(String key, Object value) {
        data.put(key, new WeakReference<>(value));
    }

    /** The data under the key, or null when there is none (any more). */
    public synchronized Object getData(String key) {
        WeakReference<Object> reference = data.get(key);
        return reference == null ? null : reference.get();
    }

    public synchronized void clearData(String key) {
        data.remove(key);
    }
}
