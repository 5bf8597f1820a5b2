/*
 * Opens an ORMLite SQLite database per account and keeps one helper per account in a static map.
 * getHelper returns the cached helper or makes one, and clearHelper closes them all. The first
 * open of a file creates the five entity tables.
 */
package com.mm.android.mobilecommon.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The cloud cache of one account: its cloud devices, channels and alarm parts as the server last
 * listed them, and the channels its last preview showed. One database file per account.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final int DB_VERSION = 1;
    private static final Class<?>[] TABLES = {DeviceEntity.class, ChannelEntity.class, AlarmPartEntity.class,
            MemoryPreviewEntity.class, MemoryDoorPreviewEntity.class};

    private static final Map<String, DatabaseHelper> helpers = new HashMap<>();

    private final Context appContext;

    private DatabaseHelper(Context context, String account) {
        super(context, "cloud_" + (account == null ? "" : account.replaceAll("[^A-Za-z0-9@._-]", "_")) + ".db", null, DB_VERSION);
        appContext = context;
    }

    public static synchronized DatabaseHelper getHelper(Context context, String account) {
        // A null account shares the key of "", so both reach the same helper.
        String key = account == null ? "" : account;
        // Helpers keep the application context, so the static map holds no activity.
        Context appContext = context.getApplicationContext();
        DatabaseHelper helper = helpers.get(key);
        // A helper made under another application context is closed and replaced.
        if (helper != null && helper.appContext != appContext) {
            helper.close();
            helper = null;
        }
        if (helper == null) {
            helper = new DatabaseHelper(appContext, account);
            helpers.put(key, helper);
        }
        return helper;
    }

    /**
     * Closes every open cache; the next getHelper opens its account's file again.
     */
    public static synchronized void clearHelper() {
        for (DatabaseHelper helper : helpers.values()) {
            helper.close();
        }
        helpers.clear();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // Existing tables are left as they are. An SQLException stops the loop and is only
                // printed, so tables after the failing one are not created.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An upgrade only adds tables that do not exist yet; existing tables and their rows stay
        // unchanged.
        onCreate(database, connectionSource);
    }
}
