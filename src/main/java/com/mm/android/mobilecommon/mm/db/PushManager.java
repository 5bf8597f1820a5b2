/*
 * Keeps the push subscriptions of local devices in the "push_items" table of the DBHelper
 * database, one row per channel and alarm type with device id, uid, stream type, end time and face
 * database ids. Writes go through insertPushItem, which replaces the row by channel and type.
 * Every lookup runs through query, which builds PushItem objects in id order.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The push subscriptions of the local devices: which alarm types of which channel reach the phone.
 */
public class PushManager {

    private static final String TABLE = "push_items";

    private static PushManager sInstance;

    public static synchronized PushManager instance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    /**
     * Stores the item, replacing the one stored for the same channel and type.
     */
    public void insertPushItem(PushItem item) {
        // The old row for this channel and type is deleted first, so saving the same pair again
        // replaces it instead of adding a second row.
        db().delete(TABLE, "channel_id = ? AND type = ?", new String[]{String.valueOf(item.getChannelId()), item.getType()});
        ContentValues values = new ContentValues();
        values.put("channel_id", item.getChannelId());
        values.put("did", item.getDid());
        values.put("uid", item.getUid());
        values.put("type", item.getType());
        values.put("push_type", item.getPushType());
        values.put("time", item.getTime());
        // face_db_ids holds the comma-separated group id text of PushItem, which stays empty
        // unless face databases were set.
        values.put("face_db_ids", item.getFaceDBIds());
        db().insert(TABLE, null, values);
    }

    public ArrayList<PushItem> getPushItemsByDid(int did) {
        return query("did = ?", String.valueOf(did));
    }

    public PushItem getPushItemByChannelIDAndType(int channelId, String type) {
        List<PushItem> items = query("channel_id = ? AND type = ?", String.valueOf(channelId), type);
        // Returns the first row by id, or null when the channel has no item of that type.
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The channel's item of any type that contains the given one, as the SceneChange variants do.
     */
    public PushItem getPushItemByChannelIDAndTypeOnlySceneChange(int channelId, String type) {
        // SQLite instr gives the 1-based position of the argument within type, or 0 when it is
        // absent, so any stored type that contains the given text matches; returns the first such
        // row by id, or null.
        List<PushItem> items = query("channel_id = ? AND instr(type, ?) > 0", String.valueOf(channelId), type);
        return items.isEmpty() ? null : items.get(0);
    }

    public boolean isDeviceSubscribed(int did) {
        // A device counts as subscribed when at least one item row carries its id.
        return DatabaseUtils.queryNumEntries(db(), TABLE, "did = ?", new String[]{String.valueOf(did)}) > 0;
    }

    public void delPushByDeviceId(int did) {
        db().delete(TABLE, "did = ?", new String[]{String.valueOf(did)});
    }

    private ArrayList<PushItem> query(String selection, String... args) {
        ArrayList<PushItem> items = new ArrayList<>();
        // The varargs become the selection arguments, in the order of the ? marks.
        Cursor cursor = db().query(TABLE, null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                PushItem item = new PushItem(cursor.getInt(cursor.getColumnIndexOrThrow("channel_id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("did")),
                        cursor.getString(cursor.getColumnIndexOrThrow("uid")),
                        cursor.getString(cursor.getColumnIndexOrThrow("type")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("push_type")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                // The constructor takes no face database ids, so they are set afterwards from the
                // stored text as it is.
                item.setFaceDBIds(cursor.getString(cursor.getColumnIndexOrThrow("face_db_ids")));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
