package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The push messages of the local devices (table "push_messages" of DBHelper), oldest first; a
 * message's id is its mMessageID. Positions (indexOf, getHolder, remove) count in that order.
 */
public class PushMsgManager {

    private static final String TABLE = "push_messages";

    private static PushMsgManager sInstance;

    public static synchronized PushMsgManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushMsgManager();
        }
        return sInstance;
    }

    public static PushMsgManager instance() {
        return getInstance();
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    /**
     * Stores a message as unread and returns its id, which is also set on the holder.
     */
    public int add(PushMsgHolder holder) {
        ContentValues values = new ContentValues();
        values.put("belong_type", holder.mBelongType);
        values.put("dev_name", holder.mStrDevName);
        values.put("uid", holder.mStrUID);
        values.put("chn_num", holder.mStrChnNum);
        values.put("alarm_type", holder.mStrAlarmType);
        values.put("date_time", holder.mStrDateTime);
        values.put("device_id", holder.mDeviceId);
        values.put("part_name", holder.mPartName);
        values.put("real_channel_num", holder.mRealChannelNum);
        values.put("zone_no", holder.mZoneNo);
        values.put("event_detail", holder.mEventDetail);
        values.put("parse_msg", holder.mParseMsg);
        values.put("alarm_key", holder.mAlarmKey);
        values.put("is_cloud", holder.mIsCloud ? 1 : 0);
        values.put("msg_read", 0);
        holder.mMessageID = (int) db().insert(TABLE, null, values);
        return holder.mMessageID;
    }

    public boolean hasMessages() {
        return DatabaseUtils.queryNumEntries(db(), TABLE) > 0;
    }

    public List<PushMsgHolder> getMsgHoldersByType(int belongType) {
        return query("belong_type = ?", String.valueOf(belongType));
    }

    /**
     * The latest message of each channel (device UID and channel number), newest first, of the
     * message center's device type: 0 every sender, 1 cameras and recorders, 2 door stations, 3
     * alarm boxes, 4 access control (the senders' kinds 0, 1, 2 and 3, 4).
     */
    public List<PushMsgHolder> getHolders(int type) {
        String latest = "id IN (SELECT MAX(id) FROM " + TABLE + (type == 0 ? "" : " WHERE belong_type IN (?, ?)")
                + " GROUP BY uid, chn_num)";
        List<PushMsgHolder> holders = type == 0 ? query(latest)
                : query(latest, String.valueOf(type == 4 ? 4 : type - 1), String.valueOf(type >= 3 ? type : type - 1));
        Collections.reverse(holders);
        return holders;
    }

    /**
     * Every stored message of the channel (device UID and channel number), newest first.
     */
    public List<PushMsgHolder> getChannelMessages(String uid, String chnNum) {
        List<PushMsgHolder> holders = query("uid = ? AND chn_num = ?", uid, chnNum);
        Collections.reverse(holders);
        return holders;
    }

    public PushMsgHolder getPushMsgById(int id) {
        List<PushMsgHolder> holders = query("id = ?", String.valueOf(id));
        return holders.isEmpty() ? null : holders.get(0);
    }

    /**
     * The position of the message with this text, -1 when none has it.
     */
    public int indexOf(String msg) {
        List<PushMsgHolder> holders = query(null);
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).mParseMsg != null && holders.get(i).mParseMsg.equals(msg)) {
                return i;
            }
        }
        return -1;
    }

    public PushMsgHolder getHolder(int position) {
        List<PushMsgHolder> holders = query(null);
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public void remove(int position) {
        PushMsgHolder holder = getHolder(position);
        if (holder != null) {
            deleteMessage(holder.mMessageID);
        }
    }

    /**
     * The alarm key that the message with this text carries, -1 when no message has the text.
     */
    public int getAlarmKey(String msg) {
        PushMsgHolder holder = getHolder(indexOf(msg));
        return holder == null ? -1 : holder.mAlarmKey;
    }

    public void setMessageRead(int id) {
        ContentValues values = new ContentValues();
        values.put("msg_read", 1);
        db().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Marks every message of the channel read.
     */
    public void markRead(String uid, String chnNum) {
        ContentValues values = new ContentValues();
        values.put("msg_read", 1);
        db().update(TABLE, values, "uid = ? AND chn_num = ?", new String[]{uid, chnNum});
    }

    /**
     * Keeps the picture URL of the message whose text is alias.
     */
    public void saveUrl(String url, String alias) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        db().update(TABLE, values, "parse_msg = ?", new String[]{alias});
    }

    public void deleteMessage(int id) {
        db().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes every message of the channel.
     */
    public void delete(String uid, String chnNum) {
        db().delete(TABLE, "uid = ? AND chn_num = ?", new String[]{uid, chnNum});
    }

    /**
     * The alarm box message that the holder is, under the box's SN.
     */
    public Messages toMessage(PushMsgHolder holder, String sn) {
        Messages message = new Messages();
        message.setId(holder.mMessageID);
        message.setUid(sn);
        message.setDeviceName(holder.mStrDevName);
        message.setAlarmType(holder.mStrAlarmType);
        message.setAlarmTime(holder.mStrDateTime);
        message.setZoneNo(holder.mZoneNo);
        message.setChecked(holder.mMsgRead);
        return message;
    }

    private List<PushMsgHolder> query(String selection, String... args) {
        List<PushMsgHolder> holders = new ArrayList<>();
        Cursor cursor = db().query(TABLE, null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                PushMsgHolder holder = new PushMsgHolder();
                holder.mMessageID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                holder.mBelongType = cursor.getInt(cursor.getColumnIndexOrThrow("belong_type"));
                holder.mStrDevName = cursor.getString(cursor.getColumnIndexOrThrow("dev_name"));
                holder.mStrUID = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                holder.mStrChnNum = cursor.getString(cursor.getColumnIndexOrThrow("chn_num"));
                holder.mStrAlarmType = cursor.getString(cursor.getColumnIndexOrThrow("alarm_type"));
                holder.mStrDateTime = cursor.getString(cursor.getColumnIndexOrThrow("date_time"));
                holder.mDeviceId = cursor.getInt(cursor.getColumnIndexOrThrow("device_id"));
                holder.mPartName = cursor.getString(cursor.getColumnIndexOrThrow("part_name"));
                holder.mRealChannelNum = cursor.getInt(cursor.getColumnIndexOrThrow("real_channel_num"));
                holder.mZoneNo = cursor.getInt(cursor.getColumnIndexOrThrow("zone_no"));
                holder.mEventDetail = cursor.getString(cursor.getColumnIndexOrThrow("event_detail"));
                holder.mParseMsg = cursor.getString(cursor.getColumnIndexOrThrow("parse_msg"));
                holder.mAlarmKey = cursor.getInt(cursor.getColumnIndexOrThrow("alarm_key"));
                holder.mIsCloud = cursor.getInt(cursor.getColumnIndexOrThrow("is_cloud")) != 0;
                holder.mMsgRead = cursor.getInt(cursor.getColumnIndexOrThrow("msg_read")) != 0;
                holders.add(holder);
            }
        } finally {
            cursor.close();
        }
        return holders;
    }
}
