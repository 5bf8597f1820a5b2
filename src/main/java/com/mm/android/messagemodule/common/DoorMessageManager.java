/*
 * Edits the door push-message records kept as "::"-separated strings in the door_pushMessages
 * SharedPreferences file. A lazily created singleton supplies the instance. Both methods are
 * synchronized on it, so one read-modify-commit pass cannot interleave with another through this
 * manager. removeMessages deletes records by the value of field 3. updateCallRecord rewrites field
 * 7 of records whose field 3 holds the device id and whose field 6 holds the call time.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DoorMessageManager {
    private static DoorMessageManager instance;

    private DoorMessageManager() {

    }

    /**
     * Synchronized so two threads arriving first cannot each create an instance.
     */
    public synchronized static DoorMessageManager getInstance() {
        if (instance == null) {
            instance = new DoorMessageManager();
        }
        return instance;
    }

    public synchronized void removeMessages(Context context, int window) {
        SharedPreferences preferences = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        Map<String, String> datas = (Map<String, String>) preferences.getAll();
        Set<Map.Entry<String, String>> entries = datas.entrySet();
        SharedPreferences.Editor editor = preferences.edit();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // The keys "first" and "last" are skipped and never removed, whatever their value.
            if (entry.getKey().equals("first")) {
                continue;
            }
            if (entry.getKey().equals("last")) {
                continue;
            }
            // Field 3 is parsed as an integer and compared with window; e.g. a value
            // "a::b::c::5::d" is removed when window is 5.
            String[] spinerStrings = entry.getValue().split("::");
            int battery = Integer.parseInt(spinerStrings[3]);
            if (battery == window) {
                // Removals go through the editor rather than the map from getAll, and take effect
                // only at the commit after the loop.
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /**
     * Marks the call of the door station (its uid) at that time as answered (field 7 of the
     * record: 1).
     */
    public synchronized void updateCallRecord(Context context, String deviceUid, String callTime) {
        Device device = DeviceManager.instance().getDeviceByUID(deviceUid);
        if (device == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Entries whose value is not a String are skipped instead of split.
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            String[] fields = ((String) entry.getValue()).split("::");
            // The length check guards fields[7]; a record needs at least eight fields, field 3
            // equal to the device id as text and field 6 exactly equal to callTime.
            if (fields.length > 7 && String.valueOf(device.getId()).equals(fields[3]) && fields[6].equals(callTime)) {
                fields[7] = "1";
                // The fields are joined back with "::" so the rewritten record keeps its layout
                // under the same key.
                editor.putString(entry.getKey(), TextUtils.join("::", fields));
            }
        }
        editor.commit();
    }


}
