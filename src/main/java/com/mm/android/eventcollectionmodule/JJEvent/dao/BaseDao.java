package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Base of the event DAOs: the context they were made with and the database helper the subclass
 * picks.
 */
abstract class BaseDao<T> {

    protected Context context;
    protected OrmLiteSqliteOpenHelper dbHelper;

    BaseDao(Context context) {
        this.context = context;
    }
}
