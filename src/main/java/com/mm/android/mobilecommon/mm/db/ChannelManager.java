/*
 * Reads and writes the channels table of DBHelper's database; every read goes through query, which
 * turns rows into Channel objects ordered by num and then id. The normal channels (preview_no -1)
 * are kept in step with a device's name list by updateChannelNames. The zero channel is handled
 * separately by insertZeroChannel, which must be given the normal count so the zero channel sorts
 * after the normal ones. The count and by-number lookups look only at normal rows.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the local devices (table "channels" of DBHelper), ordered by number. The normal
 * channels are the device's own (previewNo -1); a device that supports preview also has one zero
 * channel after them.
 */
public class ChannelManager {

    private static final String TABLE = "channels";
    /**
     * Takes the device id as its first argument; selections that add "AND num = ?" or "AND num >=
     * ?" pass num after it.
     */
    private static final String NORMAL = "did = ? AND preview_no = -1";
    private static final String ZERO_CHANNEL_NAME = "Zero Channel";

    private static ChannelManager sInstance;

    public static synchronized ChannelManager instance() {
        if (sInstance == null) {
            sInstance = new ChannelManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    public Channel getChannelByID(int id) {
        // id is the primary key, so there is at most one match.
        List<Channel> channels = query("id = ?", String.valueOf(id));
        return channels.isEmpty() ? null : channels.get(0);
    }

    public Channel getChannelByDIDAndNum(int did, int num) {
        // Only normal rows are searched, so the zero channel is never returned here even when its
        // num matches.
        List<Channel> channels = query(NORMAL + " AND num = ?", String.valueOf(did), String.valueOf(num));
        return channels.isEmpty() ? null : channels.get(0);
    }

    /**
     * This includes the zero channel, which comes last when insertZeroChannel was given the normal
     * count.
     */
    public List<Channel> getChannelsByDid(int did) {
        return query("did = ?", String.valueOf(did));
    }

    public List<Channel> getNormalChannelsByDid(int did) {
        return query(NORMAL, String.valueOf(did));
    }

    public List<Integer> getNormalChannelIdsByDid(int did) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Channel channel : getNormalChannelsByDid(did)) {
            ids.add(channel.getId());
        }
        return ids;
    }

    public List<String> getNormalChannelNamesByDid(int did) {
        List<String> names = new ArrayList<>();
        for (Channel channel : getNormalChannelsByDid(did)) {
            names.add(channel.getName());
        }
        return names;
    }

    public int getChannelCountByDid(int did) {
        // Counts normal rows only: a device with 4 normal channels and a zero channel gives 4.
        return (int) DatabaseUtils.queryNumEntries(db(), TABLE, NORMAL, new String[]{String.valueOf(did)});
    }

    /**
     * Names the normal channels 0..names.length-1 of the device, adding those it lacks and
     * dropping those past the end; the ids of kept channels stay.
     */
    public void updateChannelNames(int did, String[] names) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int num = 0; num < names.length; num++) {
                ContentValues values = new ContentValues();
                values.put("name", names[num]);
                // A row with this number is renamed in place and keeps its id; if more than one
                // row has the number, all of them are renamed.
                int updated = db.update(TABLE, values, NORMAL + " AND num = ?", new String[]{String.valueOf(did), String.valueOf(num)});
                // A new row is inserted only when no row was updated, so its id is new and
                // stream_type takes the table default.
                if (updated == 0) {
                    values.put("did", did);
                    values.put("num", num);
                    db.insert(TABLE, null, values);
                }
            }
            // Drops the numbers past the new list: a device that had 8 channels and now gets 4
            // names loses nums 4 to 7, and an empty array removes every normal channel. The zero
            // channel is untouched and keeps its old num until insertZeroChannel runs again.
            db.delete(TABLE, NORMAL + " AND num >= ?", new String[]{String.valueOf(did), String.valueOf(names.length)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the zero channel, numbered after the channelCount normal ones, when the device supports
     * preview, and removes it when it does not.
     */
    public void insertZeroChannel(Device device, int channelCount) {
        String[] args = {String.valueOf(device.getId())};
        // Any existing non-normal row is deleted first, so repeated calls leave at most one zero
        // channel.
        db().delete(TABLE, "did = ? AND preview_no != -1", args);
        if (device.isSupportPreview()) {
            ContentValues values = new ContentValues();
            values.put("did", device.getId());
            // The zero channel is numbered right after the normal ones: with 4 normal channels
            // (nums 0 to 3) it gets num 4.
            values.put("num", channelCount);
            values.put("name", ZERO_CHANNEL_NAME);
            // Any preview_no other than -1 keeps this row out of the NORMAL selection.
            values.put("preview_no", 0);
            db().insert(TABLE, null, values);
        }
    }

    public void updateChannelStreamType(int id, int streamType) {
        ContentValues values = new ContentValues();
        values.put("stream_type", streamType);
        // Matches by row id; an id with no row changes nothing.
        db().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    private List<Channel> query(String selection, String... args) {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = db().query(TABLE, null, selection, args, null, null, "num, id");
        try {
            while (cursor.moveToNext()) {
                Channel channel = new Channel();
                channel.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                channel.setdId(cursor.getInt(cursor.getColumnIndexOrThrow("did")));
                channel.setNum(cursor.getInt(cursor.getColumnIndexOrThrow("num")));
                channel.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                channel.setPreviewNo(cursor.getInt(cursor.getColumnIndexOrThrow("preview_no")));
                channel.setStreamType(cursor.getInt(cursor.getColumnIndexOrThrow("stream_type")));
                channels.add(channel);
            }
        } finally {
            cursor.close();
        }
        return channels;
    }
}
