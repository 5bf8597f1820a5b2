/*
 * Carries one alarm box message between pages. PushMsgManager.toMessage fills it from a stored
 * push message, and MessagesManager writes back only its checked flag, as the read flag of the
 * push message with the same id.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * An alarm box message as its pages show it: the stored push message with the given id (see
 * PushMsgManager), checked once it was opened.
 */
public class Messages implements Serializable {

    /**
     * The row id of the push message; the checked flag is written back by this id, so it must stay
     * as toMessage set it.
     */
    private int id;
    /**
     * Holds the sn argument that toMessage was given.
     */
    private String uid;
    private String deviceName;
    private String alarmType;
    private String alarmTime;
    private int zoneNo;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(int zoneNo) {
        this.zoneNo = zoneNo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
