/*
 * Keeps each local device's alarm outputs in the alarm_channels table of DBHelper's database,
 * keyed by device id. A write replaces every row of one device in a single transaction. A read
 * returns the rows in id order, which is the order of the list last written.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm outputs of the local devices, as last read from each device.
 */
public class AlarmChannelManager {

    private static final String TABLE = "alarm_channels";

    private static AlarmChannelManager sInstance;

    public static synchronized AlarmChannelManager instance() {
        if (sInstance == null) {
            sInstance = new AlarmChannelManager();
        }
        return sInstance;
    }

    /**
     * Replaces the device's outputs by these, each named name plus its number from 1.
     */
    public void updateAlarmChannlsByDev(int did, List<AlarmChannel> channels, String name) {
        SQLiteDatabase db = DBHelper.instance().getDatabase();
        // The delete and the inserts share one transaction, so an exception part way through rolls
        // back and the device keeps its previous outputs; an empty list just clears them.
        db.beginTransaction();
        try {
            db.delete(TABLE, "did = ?", new String[]{String.valueOf(did)});
            for (AlarmChannel channel : channels) {
                ContentValues values = new ContentValues();
                values.put("did", did);
                values.put("num", channel.getNum());
                values.put("state", channel.getState());
                // The stored name is the prefix followed by the 1-based number: with name "Out"
                // and num 0 this gives "Out1", and with num 2 it gives "Out3".
                values.put("name", name + (channel.getNum() + 1));
                db.insert(TABLE, null, values);
            }
            // Without this mark, endTransaction rolls back the delete and all the inserts.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<AlarmChannel> getAlarmChannelsByDev(int did) {
        List<AlarmChannel> channels = new ArrayList<>();
        // Ids come from AUTOINCREMENT, so ordering by id gives the insertion order of the last
        // update.
        Cursor cursor = DBHelper.instance().getDatabase().query(TABLE, null, "did = ?", new String[]{String.valueOf(did)}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                AlarmChannel channel = new AlarmChannel();
                channel.setNum(cursor.getInt(cursor.getColumnIndexOrThrow("num")));
                channel.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
                channel.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                channels.add(channel);
            }
        } finally {
            // Closed in finally so the cursor is released even if a column lookup throws.
            cursor.close();
        }
        return channels;
    }
}
