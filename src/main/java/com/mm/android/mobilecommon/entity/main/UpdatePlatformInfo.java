package com.mm.android.mobilecommon.entity.main;

import java.io.Serializable;

/**
 * A platform notice: uuid is its time in milliseconds as text; messageMark 1 marks it important.
 */
public class UpdatePlatformInfo implements Serializable {

    private String uuid;
    private int messageMark;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMessageMark() {
        return messageMark;
    }

    public void setMessageMark(int messageMark) {
        this.messageMark = messageMark;
    }
}
