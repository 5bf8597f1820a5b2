package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The push messages of cameras and recorders kept in the "pushMessage" preferences (written when a
 * notification is opened, one "::"-joined record per message, the device id in field 1), the twin
 * of DoorMessageManager for "door_pushMessages". Process-wide singleton; all access is
 * synchronized on the instance.
 */
public class PushMessageManager {
    private static PushMessageManager instance;

    private Context context;

    /**
     * The records are read through the context of the latest caller.
     */
    public static synchronized PushMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Removes every stored message of the device; the "first" and "last" keys are kept.
     */
    public synchronized void removeMessages(int deviceId) {
        SharedPreferences preferences = context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().equals("first") || entry.getKey().equals("last") || !(entry.getValue() instanceof String)) {
                continue;
            }
            String[] fields = ((String) entry.getValue()).split("::");
            if (fields.length > 1 && String.valueOf(deviceId).equals(fields[1])) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }
}
