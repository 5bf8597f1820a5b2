/*
 * Keeps alarm-box parts in two stores. Local boxes' parts live in the "alarm_parts" table of
 * DBHelper's database, keyed by device_sn and channel_id. insertParts replaces rows per key, and
 * query maps rows back to AlarmPart ordered by channel_id. Cloud gateways' parts go through
 * AlarmPartDao, which is obtained per call for the account provider's current username. The two
 * stores are never mixed within a method.
 */
package com.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the alarm boxes: those of local boxes in the local store (table "alarm_parts" of
 * DBHelper), found by the box's address and the part's alarm input; those of cloud gateways in the
 * cloud cache of the signed-in account (AlarmPartDao).
 */
public class AlarmPartManager {

    /**
     * query reads every column it maps with getColumnIndexOrThrow, so a row set lacking one of
     * them throws.
     */
    private static final String TABLE = "alarm_parts";

    /**
     * Created lazily in the synchronized getInstance.
     */
    private static AlarmPartManager sInstance;

    public static synchronized AlarmPartManager getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmPartManager();
        }
        return sInstance;
    }

    /**
     * Alias of getInstance, returning the same single instance.
     */
    public static AlarmPartManager instance() {
        return getInstance();
    }

    /**
     * The database is fetched from DBHelper on each call, not kept in a field.
     */
    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    /**
     * Stores the parts read from a box, each replacing the part stored for the same input.
     */
    public void insertParts(List<AlarmPart> parts) {
        SQLiteDatabase db = db();
        // All parts go in one transaction. If any delete or insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
        db.beginTransaction();
        try {
            for (AlarmPart part : parts) {
                // Deleting first keeps at most one row per device_sn and channel_id written here.
                // If the list holds two parts with the same pair, the later one remains.
                db.delete(TABLE, "device_sn = ? AND channel_id = ?", new String[]{part.getDeviceSn(), String.valueOf(part.getChannelID())});
                ContentValues values = new ContentValues();
                values.put("device_sn", part.getDeviceSn());
                values.put("channel_id", part.getChannelID());
                values.put("name", part.getName());
                values.put("part_type", part.getPartType());
                values.put("cap", part.getCap());
                // Booleans are stored as 1 or 0, and query reads them back as != 0.
                values.put("enable", part.isEnable() ? 1 : 0);
                values.put("state", part.getState() ? 1 : 0);
                values.put("power_state", part.getPowerState() ? 1 : 0);
                values.put("ass_channel_id", part.getAssDeviceChannelId());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public AlarmPart getAlarmPart(String deviceSn, int channelId) {
        List<AlarmPart> parts = query("device_sn = ? AND channel_id = ?", deviceSn, String.valueOf(channelId));
        // Returns null when no row matches; if several match, it returns the one first in
        // channel_id order.
        return parts.isEmpty() ? null : parts.get(0);
    }

    public List<AlarmPart> getAlarmParts(String deviceSn) {
        return query("device_sn = ?", deviceSn);
    }

    /**
     * The parts of the gateway with the given cap, each as its type and its input number.
     */
    public List<GatewayInfo> getGatewayPartInfos(String deviceSn, int cap) {
        List<GatewayInfo> infos = new ArrayList<>();
        // Each part becomes a GatewayInfo with its part type and its channel id as a decimal
        // string; for example, channel 7 gives "7".
        for (AlarmPart part : query("device_sn = ? AND cap = ?", deviceSn, String.valueOf(cap))) {
            GatewayInfo info = new GatewayInfo();
            info.setType(part.getPartType());
            info.setSn(String.valueOf(part.getChannelID()));
            infos.add(info);
        }
        return infos;
    }

    /**
     * The cloud methods only delegate to the DAO of the current account.
     */
    public List<AlarmPartEntity> getAlarmPartsByDeviceSn(Context context, String deviceSn) {
        return cloudParts(context).getAlarmPartsByDeviceSn(deviceSn);
    }

    public void deleteAlarmPartsByDeviceSn(Context context, String deviceSn) {
        cloudParts(context).deleteAlarmPartsByDeviceSn(deviceSn);
    }

    public void insertAlarmParts(Context context, List<AlarmPartEntity> parts) {
        cloudParts(context).insertAlarmParts(parts);
    }

    private static AlarmPartDao cloudParts(Context context) {
        // The DAO is looked up on every call from the username the account provider gives for
        // argument 3.
        return AlarmPartDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3));
    }

    private List<AlarmPart> query(String selection, String... args) {
        List<AlarmPart> parts = new ArrayList<>();
        // Reads all columns, ordered by channel_id ascending.
        Cursor cursor = db().query(TABLE, null, selection, args, null, null, "channel_id");
        try {
            while (cursor.moveToNext()) {
                AlarmPart part = new AlarmPart();
                part.setDeviceSn(cursor.getString(cursor.getColumnIndexOrThrow("device_sn")));
                part.setChannelID(cursor.getInt(cursor.getColumnIndexOrThrow("channel_id")));
                part.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                part.setPartType(cursor.getInt(cursor.getColumnIndexOrThrow("part_type")));
                part.setCap(cursor.getInt(cursor.getColumnIndexOrThrow("cap")));
                part.setEnable(cursor.getInt(cursor.getColumnIndexOrThrow("enable")) != 0);
                part.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")) != 0);
                part.setPowerState(cursor.getInt(cursor.getColumnIndexOrThrow("power_state")) != 0);
                part.setAssDeviceChannelId(cursor.getInt(cursor.getColumnIndexOrThrow("ass_channel_id")));
                parts.add(part);
            }
        } finally {
            // Closed in finally, so the cursor is released even when a column lookup throws.
            cursor.close();
        }
        return parts;
    }
}
