/*
 * Owns a single SQLiteOpenHelper over "phone.db", held in static fields that every manager shares
 * through getDatabase. init must run before the first getDatabase, which otherwise throws. The
 * schema is a list of CREATE TABLE IF NOT EXISTS statements, run on create, on upgrade and by
 * initDataBase, so running it again adds tables that are missing but never changes existing tables
 * or their rows. close releases the connection, and the next getDatabase opens it again.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of the phone: the devices the user adds by IP or serial, their channels,
 * favourite groups, push settings and alarm parts, in one SQLite file. init() once with the
 * application context; the managers reach the database through getDatabase(), which opens it
 * again after a close().
 */
public class DBHelper {

    public enum DB_TYPE {
        PHONE
    }

    private static final String DB_NAME = "phone.db";
    private static final int DB_VERSION = 1;

    /**
     * IF NOT EXISTS makes each statement do nothing when its table is already there.
     * memory_channels is keyed by is_door, so it holds one row per value of is_door.
     */
    private static final String[] PHONE_TABLES = {
            "CREATE TABLE IF NOT EXISTS devices (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,"
                    + " name TEXT, ip TEXT, port TEXT, username TEXT, password TEXT,"
                    + " type INTEGER DEFAULT 0, device_type INTEGER DEFAULT 0,"
                    + " channel_count INTEGER DEFAULT 0, playback_type INTEGER DEFAULT 0,"
                    + " preview_type INTEGER DEFAULT 0, stream_size INTEGER DEFAULT 0,"
                    + " sort INTEGER DEFAULT 0, support_preview INTEGER DEFAULT 0,"
                    + " from_cloud_local INTEGER DEFAULT 0, sound_only INTEGER DEFAULT 0,"
                    + " login_mode INTEGER DEFAULT -1, login_type INTEGER DEFAULT -1,"
                    + " push_period TEXT, link_alarm_channel TEXT)",
            "CREATE TABLE IF NOT EXISTS channels (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " did INTEGER, num INTEGER, name TEXT, preview_no INTEGER DEFAULT -1,"
                    + " stream_type INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS favorite_groups (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " name TEXT, dev_type INTEGER DEFAULT 0, channel_ids TEXT, channel_names TEXT)",
            "CREATE TABLE IF NOT EXISTS alarm_channels (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " did INTEGER, num INTEGER, state INTEGER, name TEXT)",
            "CREATE TABLE IF NOT EXISTS alarm_parts (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " device_sn TEXT, channel_id INTEGER, name TEXT, part_type INTEGER, cap INTEGER,"
                    + " enable INTEGER, state INTEGER, power_state INTEGER, ass_channel_id INTEGER)",
            "CREATE TABLE IF NOT EXISTS push_items (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " channel_id INTEGER, did INTEGER, uid TEXT, type TEXT, push_type INTEGER,"
                    + " time INTEGER, face_db_ids TEXT)",
            "CREATE TABLE IF NOT EXISTS push_messages (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " belong_type INTEGER, dev_name TEXT, uid TEXT, chn_num TEXT, alarm_type TEXT,"
                    + " date_time TEXT, device_id INTEGER, part_name TEXT, real_channel_num INTEGER,"
                    + " zone_no INTEGER, event_detail TEXT, parse_msg TEXT, alarm_key INTEGER,"
                    + " is_cloud INTEGER, msg_read INTEGER, url TEXT)",
            "CREATE TABLE IF NOT EXISTS memory_channels (is_door INTEGER PRIMARY KEY, channel_ids TEXT)"
    };

    /**
     * Static, so every DBHelper, including ones built with the public constructor, shares the same
     * helper and context.
     */
    private static DBHelper sInstance;
    private static Context sContext;
    private static SQLiteOpenHelper sOpenHelper;

    public DBHelper() {
    }

    public static synchronized DBHelper instance() {
        if (sInstance == null) {
            sInstance = new DBHelper();
        }
        return sInstance;
    }

    /**
     * Binds the store to the application; a second call with the same application does nothing.
     */
    public synchronized void init(Context context) {
        // Only the application context is kept, so the helper does not hold a shorter-lived
        // context.
        Context appContext = context.getApplicationContext();
        if (sOpenHelper != null) {
            // Calling again with the same application keeps the open helper; a different
            // application closes the old helper and builds a new one.
            if (sContext == appContext) {
                return;
            }
            sOpenHelper.close();
        }
        sContext = appContext;
        // Building the helper does not open the file; the first getWritableDatabase does, and
        // onCreate runs then if the file is new.
        sOpenHelper = new SQLiteOpenHelper(sContext, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, DB_TYPE.PHONE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Raising DB_VERSION only runs the same create statements, so new tables appear
                // while existing tables keep their columns.
                createTables(db, DB_TYPE.PHONE);
            }
        };
    }

    public void open() {
        getDatabase();
    }

    public void close() {
        // Does nothing before init; afterwards the next getDatabase opens a new connection.
        if (sOpenHelper != null) {
            sOpenHelper.close();
        }
    }

    /**
     * Makes sure every table of the given kind of app exists; tables and rows already there stay.
     */
    public void initDataBase(Context context, DB_TYPE type) {
        // init comes first so that getDatabase here does not throw.
        init(context);
        createTables(getDatabase(), type);
    }

    /**
     * The last id handed out for the table (its AUTOINCREMENT counter), 0 before the first row.
     */
    public int getSequence(String table) {
        // sqlite_sequence has a row only for an AUTOINCREMENT table that has had an insert, so the
        // answer is 0 otherwise. Deleting rows does not lower the counter: after 3 inserts and 3
        // deletes it is still 3.
        Cursor cursor = getDatabase().rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public SQLiteDatabase getDatabase() {
        // Throws instead of returning null, so a missing init fails at the first database access.
        if (sOpenHelper == null) {
            throw new IllegalStateException("DBHelper.init was not called");
        }
        return sOpenHelper.getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db, DB_TYPE type) {
        for (String sql : PHONE_TABLES) {
            db.execSQL(sql);
        }
    }
}
