package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud devices of one account as last listed by the server (table "devices" of its
 * DatabaseHelper). Device types 5, 6, 12 and 15 are door stations, 11 alarm gateways (ARC); the
 * others are cameras and recorders. A database error reads as no device.
 */
public class DeviceDao {

    private static final Integer[] DOOR_TYPES = {5, 6, 12, 15};
    private static final int ARC_TYPE = 11;

    private final DatabaseHelper helper;

    private DeviceDao(Context context, String account) {
        helper = DatabaseHelper.getHelper(context, account);
    }

    public static DeviceDao getInstance(Context context, String account) {
        return new DeviceDao(context, account);
    }

    private Dao<DeviceEntity, Integer> getDao() throws SQLException {
        return helper.getDao(DeviceEntity.class);
    }

    public DeviceEntity getDeviceById(int id) {
        try {
            return getDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public DeviceEntity getDeviceBySN(String sn) {
        try {
            return getDao().queryBuilder().where().eq(DeviceEntity.COLUMN_SN, sn).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<DeviceEntity> getALLDeviceList() {
        try {
            return getDao().queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Cameras and recorders: neither door stations nor alarm gateways.
     */
    public List<DeviceEntity> getDeviceList() {
        try {
            return getDao().queryBuilder().orderBy("id", true).where().notIn("deviceType", (Object[]) DOOR_TYPES)
                    .and().ne("deviceType", ARC_TYPE).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<DeviceEntity> getDoorDeviceList() {
        try {
            return getDao().queryBuilder().orderBy("id", true).where().in("deviceType", (Object[]) DOOR_TYPES).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<DeviceEntity> getARCDeviceList() {
        try {
            return getDao().queryBuilder().orderBy("id", true).where().eq("deviceType", ARC_TYPE).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void updateDevice(DeviceEntity device) {
        try {
            getDao().update(device);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the cache hold exactly these devices, as the server listed them. A device already
     * cached under the same SN keeps its id, so ids held elsewhere (groups, messages) stay valid.
     */
    public void saveDeviceList(final List<DeviceEntity> devices) {
        try {
            final Dao<DeviceEntity, Integer> dao = getDao();
            TransactionManager.callInTransaction(helper.getConnectionSource(), () -> {
                Map<String, Integer> ids = new HashMap<>();
                for (DeviceEntity cached : dao.queryForAll()) {
                    ids.put(cached.getSN(), cached.getId());
                }
                dao.deleteBuilder().delete();
                for (DeviceEntity device : devices) {
                    dao.create(device);
                    Integer id = ids.get(device.getSN());
                    if (id != null) {
                        dao.updateId(device, id);
                    }
                }
                return null;
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
