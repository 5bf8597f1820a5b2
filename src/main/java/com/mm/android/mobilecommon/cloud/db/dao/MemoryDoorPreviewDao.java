/*
 * Keeps the door channels shown by the account's last door preview. add appends a row,
 * deleteAllMemoryPreview clears the table, and getMemoryPreviewList reads the rows back ascending
 * by generated id, which is the order they were added. Storing a new set takes a clear and then
 * one add per channel, as separate calls with no transaction. Database errors are printed and read
 * as an empty list or no effect.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The channels the last door preview of one account showed, in the order they were added.
 */
public class MemoryDoorPreviewDao {

    private final DatabaseHelper helper;

    private MemoryDoorPreviewDao(Context context, String account) {
        helper = DatabaseHelper.getHelper(context, account);
    }

    public static MemoryDoorPreviewDao getInstance(Context context, String account) {
        return new MemoryDoorPreviewDao(context, account);
    }

    private Dao<MemoryDoorPreviewEntity, Integer> getDao() throws SQLException {
        return helper.getDao(MemoryDoorPreviewEntity.class);
    }

    public void add(MemoryDoorPreviewEntity entity) {
        try {
            // create assigns the next generated id, and that id fixes the row's place in the list.
            getDao().create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllMemoryPreview() {
        try {
            // No where clause, so every stored row is removed.
            getDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<MemoryDoorPreviewEntity> getMemoryPreviewList() {
        try {
            // Sorting by id reproduces the order of the add calls.
            return getDao().queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
