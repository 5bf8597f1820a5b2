/*
 * Reads and writes the "devices" table of the DBHelper database through plain SQLite calls.
 * toValues maps a Device to columns for insert and update, and query with fromCursor maps rows
 * back, choosing the class by type. Lookups by id, uid, SN or channel go through queryOne. Each
 * call asks DBHelper.instance() for the database anew rather than keeping it. The small update
 * methods touch only their named columns of one row.
 */
package com.mm.android.mobilecommon.cloud.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of the local store (table "devices" of DBHelper). A row comes back as DoorDevice for
 * types 1 and 4, as AlarmBoxDevice for types 2 and 3, else as Device.
 */
public class DeviceManager {

    private static final String TABLE = "devices";

    private static DeviceManager sInstance;

    public static synchronized DeviceManager instance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    /**
     * Stores a new device and returns its id, which is also set on the device.
     */
    public int addDevice(Device device) {
        ContentValues values = toValues(device);
        // The new row's sort is the row count before the insert, so with three devices stored it
        // gets 3 and sorts after them.
        int sort = (int) DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM devices", null);
        values.put("sort", sort);
        device.setSort(sort);
        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be added;
        // either value is set on the device and returned.
        int id = (int) db().insert(TABLE, null, values);
        device.setId(id);
        return id;
    }

    /**
     * Deletes the device with its channels.
     */
    public void delDevice(int id) {
        String[] args = {String.valueOf(id)};
        // The device's channel rows, matched by their did column, are removed first, then the
        // device row itself.
        db().delete("channels", "did = ?", args);
        db().delete(TABLE, "id = ?", args);
    }

    public void updateDevice(Device device) {
        // toValues carries neither id nor sort, so an update keeps the row's id and place. Every
        // other mapped column is overwritten with the device's values, nulls included.
        db().update(TABLE, toValues(device), "id = ?", new String[]{String.valueOf(device.getId())});
    }

    public Device getDeviceByID(int id) {
        return queryOne("id = ?", String.valueOf(id));
    }

    public Device getDeviceByUID(String uid) {
        return queryOne("uid = ?", uid);
    }

    /**
     * A device added by serial number keeps the number as its address.
     */
    public Device getDeviceBySN(String sn) {
        // COLLATE NOCASE makes the match ignore case, so "abc123" finds a device stored as
        // "ABC123".
        return queryOne("ip = ? COLLATE NOCASE", sn);
    }

    public Device getDeviceByChannelID(int channelId) {
        // A channel id with no channel row makes the subquery NULL, which matches no device, so
        // null comes back.
        return queryOne("id = (SELECT did FROM channels WHERE id = ?)", String.valueOf(channelId));
    }

    public List<Device> getAllDevice(int type) {
        // Devices come back ordered by id, not by the sort column.
        return query("type = ?", new String[]{String.valueOf(type)});
    }

    /**
     * The type of the device that owns the channel, -1 when no device does.
     */
    public int getDeviceType(int channelId) {
        Device device = getDeviceByChannelID(channelId);
        // -1 covers both an unknown channel and a channel whose device row is gone.
        return device == null ? -1 : device.getType();
    }

    public String getDeviceSN(String uid) {
        Device device = getDeviceByUID(uid);
        // The SN is read from the ip column, as for devices added by serial number.
        return device == null ? null : device.getIp();
    }

    public String getDeviceName(int id) {
        Device device = getDeviceByID(id);
        return device == null ? null : device.getDeviceName();
    }

    public boolean isDevExist(String ip, String port, int type) {
        // Only ip ignores case; port and type must match exactly, with port compared as text.
        return count("ip = ? COLLATE NOCASE AND port = ? AND type = ?", ip, port, String.valueOf(type)) > 0;
    }

    public boolean isDevExistBySN(String sn) {
        // Matches the same rows that getDeviceBySN would find.
        return count("ip = ? COLLATE NOCASE", sn) > 0;
    }

    public boolean isDevExistByDid(int id) {
        return count("id = ?", String.valueOf(id)) > 0;
    }

    /**
     * No demo device is stored by this app: every device here was added by the user.
     */
    public boolean isDHDemo(Device device) {
        return false;
    }

    public void updateDeviceSort(int id, int sort) {
        ContentValues values = new ContentValues();
        values.put("sort", sort);
        // Only the sort column of that row changes; an unknown id updates nothing.
        updateById(id, values);
    }

    public void updateDevicePwd(String password, int id) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        updateById(id, values);
    }

    public void updateDevicePort(int id, int port) {
        ContentValues values = new ContentValues();
        // Port is stored as text, so 37777 is written as "37777", the form toValues and isDevExist
        // use.
        values.put("port", String.valueOf(port));
        updateById(id, values);
    }

    public void updateDeviceLoginMode(long id, int loginMode, int loginType) {
        ContentValues values = new ContentValues();
        values.put("login_mode", loginMode);
        values.put("login_type", loginType);
        // The long id is narrowed to int to match the row ids used by every other method here.
        updateById((int) id, values);
    }

    public void clearLoginMode(int id) {
        ContentValues values = new ContentValues();
        values.put("login_mode", -1);
        values.put("login_type", -1);
        updateById(id, values);
    }

    public String getPushReceivePeriod(int id) {
        // Null when the device row does not exist or the column holds no value.
        return getText(id, "push_period");
    }

    public void updatePushReceivePeriod(int id, String period) {
        ContentValues values = new ContentValues();
        values.put("push_period", period);
        updateById(id, values);
    }

    public String getLinkAlarmChannel(int id) {
        return getText(id, "link_alarm_channel");
    }

    public void setLinkAlarmChannel(int id, String linkAlarmChannel) {
        ContentValues values = new ContentValues();
        values.put("link_alarm_channel", linkAlarmChannel);
        updateById(id, values);
    }

    private void updateById(int id, ContentValues values) {
        db().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    private String getText(int id, String column) {
        Cursor cursor = db().query(TABLE, new String[]{column}, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // Takes the first row only; no matching row gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed even when reading throws.
            cursor.close();
        }
    }

    private int count(String selection, String... args) {
        // queryNumEntries counts rows for the selection with its ? arguments bound, not pasted
        // into the SQL.
        return (int) DatabaseUtils.queryNumEntries(db(), TABLE, selection, args);
    }

    private Device queryOne(String selection, String arg) {
        List<Device> devices = query(selection, new String[]{arg});
        // With several matches, the one with the lowest id wins, since query orders by id.
        return devices.isEmpty() ? null : devices.get(0);
    }

    private List<Device> query(String selection, String[] args) {
        List<Device> devices = new ArrayList<>();
        // A null column list selects every column, which fromCursor reads by name.
        Cursor cursor = db().query(TABLE, null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                devices.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return devices;
    }

    private static ContentValues toValues(Device device) {
        ContentValues values = new ContentValues();
        values.put("uid", device.getUid());
        values.put("name", device.getDeviceName());
        values.put("ip", device.getIp());
        values.put("port", device.getPort());
        values.put("username", device.getUserName());
        values.put("password", device.getPassWord());
        values.put("type", device.getType());
        values.put("device_type", device.getDeviceType());
        values.put("channel_count", device.getChannelCount());
        values.put("playback_type", device.getPlaybackType());
        values.put("preview_type", device.getPreviewType());
        values.put("stream_size", device.getVideoPlayStreamSize());
        values.put("support_preview", device.isSupportPreview() ? 1 : 0);
        values.put("from_cloud_local", device.getFromCloudLocal());
        // sound_only is written only for a DoorDevice; for other devices the column is left out of
        // the insert or update.
        if (device instanceof DoorDevice) {
            values.put("sound_only", ((DoorDevice) device).getSoundOnly());
        }
        return values;
    }

    private static Device fromCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the table lacks a column,
        // rather than reading a wrong index.
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        Device device;
        if (type == 1 || type == 4) {
            DoorDevice door = new DoorDevice();
            // sound_only is read only for types 1 and 4; for the other types its column value is
            // ignored.
            door.setSoundOnly(cursor.getInt(cursor.getColumnIndexOrThrow("sound_only")));
            device = door;
        } else if (type == 2 || type == 3) {
            device = new AlarmBoxDevice();
        } else {
            device = new Device();
        }
        device.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        device.setType(type);
        device.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        device.setDeviceName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        device.setIp(cursor.getString(cursor.getColumnIndexOrThrow("ip")));
        device.setPort(cursor.getString(cursor.getColumnIndexOrThrow("port")));
        device.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("username")));
        device.setPassWord(cursor.getString(cursor.getColumnIndexOrThrow("password")));
        device.setDeviceType(cursor.getInt(cursor.getColumnIndexOrThrow("device_type")));
        device.setChannelCount(cursor.getInt(cursor.getColumnIndexOrThrow("channel_count")));
        device.setPlaybackType(cursor.getInt(cursor.getColumnIndexOrThrow("playback_type")));
        device.setPreviewType(cursor.getInt(cursor.getColumnIndexOrThrow("preview_type")));
        device.setVideoPlayStreamSize(cursor.getInt(cursor.getColumnIndexOrThrow("stream_size")));
        device.setSort(cursor.getInt(cursor.getColumnIndexOrThrow("sort")));
        // Stored as 0 or 1; any non-zero value reads back as true.
        device.setSupportPreview(cursor.getInt(cursor.getColumnIndexOrThrow("support_preview")) != 0);
        device.setFromCloudLocal(cursor.getInt(cursor.getColumnIndexOrThrow("from_cloud_local")));
        // The subscribe flag is not a column of this table: it is asked from PushManager by device
        // id each time the row is read.
        if (device instanceof DoorDevice) {
            ((DoorDevice) device).setSubscribe(PushManager.instance().isDeviceSubscribed(device.getId()) ? 1 : 0);
        }
        return device;
    }
}
