/*
 * Keeps the channels shown by the account's last preview. add appends a row,
 * deleteAllMemoryPreview empties the table, and getMemoryPreviewList returns the rows ascending by
 * generated id, i.e. in the order they were added. Replacing the saved set means clearing and then
 * adding each channel, as separate calls with no transaction. Database errors are printed and read
 * as an empty list or no effect.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The channels the last preview of one account showed, in the order they were added.
 */
public class MemoryPreviewDao {

    private final DatabaseHelper helper;

    private MemoryPreviewDao(Context context, String account) {
        helper = DatabaseHelper.getHelper(context, account);
    }

    public static MemoryPreviewDao getInstance(Context context, String account) {
        return new MemoryPreviewDao(context, account);
    }

    private Dao<MemoryPreviewEntity, Integer> getDao() throws SQLException {
        return helper.getDao(MemoryPreviewEntity.class);
    }

    public void add(MemoryPreviewEntity entity) {
        try {
            // The generated id given here decides where the row lands in getMemoryPreviewList.
            getDao().create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllMemoryPreview() {
        try {
            // Without a where clause this deletes all rows.
            getDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<MemoryPreviewEntity> getMemoryPreviewList() {
        try {
            return getDao().queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
