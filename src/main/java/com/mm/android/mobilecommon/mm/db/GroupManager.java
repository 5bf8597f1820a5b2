/*
 * Reads and writes favourite groups in the "favorite_groups" table of the DBHelper database, one
 * row per group with name, dev_type, channel_ids and channel_names. query turns a row into a
 * Group: it splits the id text, keeps every parsed id in channelIds, and puts into channelMap only
 * local ids and cloud ids tagged with the requested account. updateGroup goes the other way: it
 * rereads the stored row, keeps cloud items tagged with other accounts, and then appends the
 * group's own map. The helpers split, append, parse and belongsTo keep the text format the same on
 * both paths.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Favourite groups of the local store. A group keeps its channel ids as one text, "5,1000003###name",
 * where a cloud channel (id above 1000000) carries the account it belongs to, and the display text
 * of each channel as a JSON object keyed by id.
 */
public class GroupManager {

    private static final String TABLE = "favorite_groups";
    private static final String ACCOUNT_SEPARATOR = "###";

    /**
     * Created on the first instance() call; it holds no other state, and each call fetches the
     * database again from DBHelper.
     */
    private static GroupManager sInstance;

    public static synchronized GroupManager instance() {
        if (sInstance == null) {
            sInstance = new GroupManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    public List<Group> getAllGroups(Context context, String account) {
        return query(null, null, account);
    }

    public Group getGroupById(int groupId, Context context, String account) {
        List<Group> groups = query("id = ?", new String[]{String.valueOf(groupId)}, account);
        // Returns the first matching row in id order, or null when no group has this id.
        return groups.isEmpty() ? null : groups.get(0);
    }

    /**
     * Stores a new group with its name and kind and returns its id.
     */
    public int addGroupBackId(Group group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getGroupName());
        values.put("dev_type", group.getDevType());
        // A new group starts with an empty id text and an empty JSON object, which split and parse
        // read as no channels.
        values.put("channel_ids", "");
        values.put("channel_names", "{}");
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; the same value is stored
        // in the group and returned.
        int id = (int) db().insert(TABLE, null, values);
        group.setGroupId(id);
        return id;
    }

    /**
     * Stores the group's name, kind and channel map; cloud channels of other accounts stay.
     */
    public void updateGroup(Group group) {
        String[] args = {String.valueOf(group.getGroupId())};
        StringBuilder ids = new StringBuilder();
        JSONObject names = new JSONObject();
        // The stored row is read first so that cloud channels saved under other accounts, which
        // this group's map never holds, survive the rewrite; if the row isn't found, only the
        // map's channels are written.
        Cursor cursor = db().query(TABLE, new String[]{"channel_ids", "channel_names"}, "id = ?", args, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                JSONObject storedNames = parse(cursor.getString(1));
                for (String item : split(cursor.getString(0))) {
                    // Only tagged items whose account differs from the group's are kept; untagged
                    // ids and this account's items return only if the map still has them. Example:
                    // stored "5,1000003###a,1000004###b" with account "a" keeps "1000004###b" and
                    // its stored name, or "".
                    if (item.contains(ACCOUNT_SEPARATOR) && !belongsTo(item, group.getAccount())) {
                        append(ids, item);
                        String id = item.substring(0, item.indexOf(ACCOUNT_SEPARATOR));
                        names.put(id, storedNames.optString(id, ""));
                    }
                }
            }
        } catch (JSONException e) {
            // A failed put leaves the ids and names gathered so far, and the write below still
            // runs with them.
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        try {
            for (Map.Entry<Integer, String> entry : group.getChannelMap().entrySet()) {
                int id = entry.getKey();
                // Ids above 1000000 count as cloud channels and get the account tag when the group
                // has an account; with the map {7:"x", 1000003:"y"} and account "a", the example
                // above becomes "1000004###b,7,1000003###a".
                append(ids, id > 1000000 && group.getAccount() != null ? id + ACCOUNT_SEPARATOR + group.getAccount() : String.valueOf(id));
                names.put(String.valueOf(id), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put("name", group.getGroupName());
        values.put("dev_type", group.getDevType());
        values.put("channel_ids", ids.toString());
        values.put("channel_names", names.toString());
        db().update(TABLE, values, "id = ?", args);
    }

    public void updateGroupName(Group group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getGroupName());
        db().update(TABLE, values, "id = ?", new String[]{String.valueOf(group.getGroupId())});
    }

    public void updateGroupChannelById(String channelIds, int groupId) {
        ContentValues values = new ContentValues();
        values.put("channel_ids", channelIds);
        db().update(TABLE, values, "id = ?", new String[]{String.valueOf(groupId)});
    }

    public void delGroupById(int groupId) {
        db().delete(TABLE, "id = ?", new String[]{String.valueOf(groupId)});
    }

    /**
     * Deletes the groups left without a name.
     */
    public void delDefaultGroup() {
        db().delete(TABLE, "name IS NULL", null);
    }

    /**
     * True when no group has this name yet.
     */
    public boolean volidateGroupName(String name) {
        // Counts the rows with exactly this name; a count of zero means the name is free.
        return DatabaseUtils.queryNumEntries(db(), TABLE, "name = ?", new String[]{name}) == 0;
    }

    private List<Group> query(String selection, String[] args, String account) {
        List<Group> groups = new ArrayList<>();
        // Rows come back in id order; a null selection reads every group.
        Cursor cursor = db().query(TABLE, null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                Group group = new Group();
                group.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                group.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                group.setDevType(cursor.getInt(cursor.getColumnIndexOrThrow("dev_type")));
                // The account decides which cloud channels reach channelMap, and it is stored so
                // updateGroup can tag new channels and keep those of other accounts.
                group.setAccount(account);
                JSONObject names = parse(cursor.getString(cursor.getColumnIndexOrThrow("channel_names")));
                for (String item : split(cursor.getString(cursor.getColumnIndexOrThrow("channel_ids")))) {
                    String idText = item.contains(ACCOUNT_SEPARATOR) ? item.substring(0, item.indexOf(ACCOUNT_SEPARATOR)) : item;
                    int id;
                    try {
                        id = Integer.parseInt(idText.trim());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    group.getChannelIds().add(id);
                    // For "5,1000003###a,1000004###b" and account "a", channelIds becomes [5,
                    // 1000003, 1000004] and the map holds 5 and 1000003, with names defaulting to
                    // "".
                    if (!item.contains(ACCOUNT_SEPARATOR) || belongsTo(item, account)) {
                        group.getChannelMap().put(id, names.optString(String.valueOf(id), ""));
                    }
                }
                groups.add(group);
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    private static boolean belongsTo(String item, String account) {
        // Compares the text after the first separator; a null account matches no tagged item.
        return account != null && item.substring(item.indexOf(ACCOUNT_SEPARATOR) + ACCOUNT_SEPARATOR.length()).equals(account);
    }

    private static List<String> split(String text) {
        List<String> items = new ArrayList<>();
        // Null or empty text gives no items, and empty pieces left by doubled commas are dropped.
        if (!TextUtils.isEmpty(text)) {
            for (String item : text.split(",")) {
                if (!item.isEmpty()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    private static void append(StringBuilder ids, String item) {
        // A comma goes before every item but the first, so the text never starts or ends with a
        // comma.
        if (ids.length() > 0) {
            ids.append(',');
        }
        ids.append(item);
    }

    private static JSONObject parse(String text) {
        try {
            // Null, empty or malformed JSON all give an empty object, so every name lookup then
            // falls back to "".
            return new JSONObject(TextUtils.isEmpty(text) ? "{}" : text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
