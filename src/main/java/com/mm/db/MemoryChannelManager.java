/*
 * Stores one comma-joined list of channel ids for each preview kind, in rows told apart by
 * is_door, and turns it back into a MemoryChannel. Each call fetches the shared database from
 * DBHelper again, and the singleton itself keeps no state. addMemoryChannel inserts with
 * replace-on-conflict. updateMemoryChannel only rewrites a row that already exists, so it changes
 * nothing before a first add.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mm.android.mobilecommon.mm.db.DBHelper;

/**
 * Remembers the channels of the last preview, one list for cameras and one for door stations
 * (table "memory_channels" of DBHelper), so that the next preview can open them again.
 */
public class MemoryChannelManager {

    private static final String TABLE = "memory_channels";

    private static MemoryChannelManager sInstance;

    /**
     * Synchronized so that two threads calling at the same time still get the same single manager.
     */
    public static synchronized MemoryChannelManager instance() {
        if (sInstance == null) {
            sInstance = new MemoryChannelManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    /**
     * The remembered channels, null when none were stored yet.
     */
    public MemoryChannel getMemoryChannel(boolean isDoor) {
        // Only the first matching row is read; a list stored as "3,7,12" comes back as [3, 7, 12],
        // in the same order.
        Cursor cursor = db().query(TABLE, new String[]{"channel_ids"}, "is_door = ?", new String[]{isDoor ? "1" : "0"}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MemoryChannel memoryChannel = new MemoryChannel();
            String ids = cursor.getString(0);
            // An empty list is stored as empty text, so it reads back as an empty MemoryChannel
            // rather than null.
            if (!TextUtils.isEmpty(ids)) {
                for (String id : ids.split(",")) {
                    memoryChannel.getChannels().add(Integer.valueOf(id));
                }
            }
            return memoryChannel;
        } finally {
            cursor.close();
        }
    }

    public void addMemoryChannel(MemoryChannel memoryChannel, boolean isDoor) {
        db().insertWithOnConflict(TABLE, null, toValues(memoryChannel, isDoor), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateMemoryChannel(MemoryChannel memoryChannel, boolean isDoor) {
        db().update(TABLE, toValues(memoryChannel, isDoor), "is_door = ?", new String[]{isDoor ? "1" : "0"});
    }

    private static ContentValues toValues(MemoryChannel memoryChannel, boolean isDoor) {
        ContentValues values = new ContentValues();
        values.put("is_door", isDoor ? 1 : 0);
        values.put("channel_ids", TextUtils.join(",", memoryChannel.getChannels()));
        return values;
    }
}
