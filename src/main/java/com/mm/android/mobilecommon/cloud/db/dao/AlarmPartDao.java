/*
 * Reads and replaces the cached alarm parts of one account through an ORMLite Dao, which getDao
 * asks the account's DatabaseHelper for on every call. Each public method catches SQLException,
 * prints it and falls back: null for a single lookup, an empty list for a list query, and no
 * effect for a write. Callers therefore can't tell a database error from "not found". Parts are
 * grouped under the device SN of their gateway. Replacing a gateway's parts takes
 * deleteAlarmPartsByDeviceSn and then insertAlarmParts, two separate calls with no transaction
 * around them.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts (detectors) of the cloud alarm gateways of one account (table "alarm_parts" of its
 * DatabaseHelper), found by the part's own SN.
 */
public class AlarmPartDao {

    /**
     * Set once in the constructor; the Dao itself is not kept but fetched from here each time.
     */
    private final DatabaseHelper helper;

    private AlarmPartDao(Context context, String account) {
        helper = DatabaseHelper.getHelper(context, account);
    }

    /**
     * Returns a new object on every call; all lasting state sits in the helper.
     */
    public static AlarmPartDao getInstance(Context context, String account) {
        return new AlarmPartDao(context, account);
    }

    private Dao<AlarmPartEntity, Integer> getDao() throws SQLException {
        return helper.getDao(AlarmPartEntity.class);
    }

    public AlarmPartEntity getAlarmPartBySn(String sn) {
        try {
            // queryForFirst gives null when no row matches; with no orderBy, which of several rows
            // sharing an SN comes back is not fixed.
            return getDao().queryBuilder().where().eq(AlarmPartEntity.COLUMN_SN, sn).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean existAlarmPartBySn(String sn) {
        // A database error also reads as false, since getAlarmPartBySn returns null for it.
        return getAlarmPartBySn(sn) != null;
    }

    public List<AlarmPartEntity> getAlarmPartsByDeviceSn(String deviceSn) {
        try {
            return getDao().queryBuilder().where().eq(AlarmPartEntity.COLUMN_DEVICE_SN, deviceSn).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A fresh empty list, so callers can iterate without a null check.
            return new ArrayList<>();
        }
    }

    public void deleteAlarmPartsByDeviceSn(String deviceSn) {
        try {
            DeleteBuilder<AlarmPartEntity, Integer> builder = getDao().deleteBuilder();
            builder.where().eq(AlarmPartEntity.COLUMN_DEVICE_SN, deviceSn);
            // Removes every part under this gateway SN; zero matching rows is not an error.
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertAlarmParts(List<AlarmPartEntity> parts) {
        try {
            // Each part is inserted as a new row; a failure is only printed, so the caller can't
            // learn which parts were stored.
            getDao().create(parts);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
