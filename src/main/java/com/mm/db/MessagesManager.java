package com.mm.db;

import android.content.ContentValues;

import com.mm.android.mobilecommon.mm.db.DBHelper;

/**
 * The alarm box messages: the stored push messages (see PushMsgManager) seen as Messages, whose
 * checked flag is the message's read flag.
 */
public class MessagesManager {

    private static MessagesManager sInstance;

    public static synchronized MessagesManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessagesManager();
        }
        return sInstance;
    }

    public Messages getMessage(int id) {
        PushMsgHolder holder = PushMsgManager.getInstance().getPushMsgById(id);
        return holder == null ? null : PushMsgManager.getInstance().toMessage(holder, holder.mStrUID);
    }

    public void updateMessage(Messages message) {
        ContentValues values = new ContentValues();
        values.put("msg_read", message.isChecked() ? 1 : 0);
        DBHelper.instance().getDatabase().update("push_messages", values, "id = ?", new String[]{String.valueOf(message.getId())});
    }
}
