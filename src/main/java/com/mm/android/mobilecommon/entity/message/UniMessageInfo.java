package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * What every message of the message center has: its id, its time in milliseconds, its kind
 * (mMsgType), the title and content title it is listed with, and whether it was read.
 */
public class UniMessageInfo implements Serializable {

    private long id;
    private long time;
    private ReadType readType;

    /** Kinds of messages the message center lists. */
    public enum MsgType {
        GeneralAlarmMessage, UserPushMessage, SystemMessage, VideoMessage, CloudAlbum, FaultOperateMessage
    }

    /** Whether a message was read. */
    public enum ReadType {
        Unread, Readed
    }

    public MsgType mMsgType;
    public String mTitle;
    public String mContentTitle;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ReadType getReadType() {
        return readType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }
}
