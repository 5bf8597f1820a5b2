/*
 * Hands out one OrmLite helper per application context for the cached-event database; the
 * EventBean table is created on first open and checked again on each upgrade.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.sql.SQLException;

/**
 * The database of cached events ("jjevent.db", one table of EventBean).
 */
public class EDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * A higher value makes onUpgrade run on existing databases, and that only creates a missing
     * table; it does not migrate columns.
     */
    private static final int DB_VERSION = 1;
    private static EDBHelper instance;

    private final Context appContext;

    private EDBHelper(Context context) {
        super(context, "jjevent.db", null, DB_VERSION);
        appContext = context;
    }

    public static synchronized EDBHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Reference comparison: a helper opened with another application context is closed and
        // replaced rather than reused.
        if (instance != null && instance.appContext != appContext) {
            instance.close();
            instance = null;
        }
        if (instance == null) {
            instance = new EDBHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // IfNotExists lets onUpgrade call this on an existing database; a failure is only
            // logged, so opening goes on.
            TableUtils.createTableIfNotExists(connectionSource, EventBean.class);
        } catch (SQLException e) {
            ELogger.log("JJEvent-->", "create table failed: " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }
}
