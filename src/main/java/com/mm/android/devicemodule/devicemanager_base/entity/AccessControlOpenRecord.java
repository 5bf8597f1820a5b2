package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * One opening of a door, as the door station recorded it: when it started and ended. A record made
 * with id -1 stands for "more records" at the end of a shortened list.
 */
public class AccessControlOpenRecord implements Serializable {
    private final int id;
    private String startTime;
    private String endTime;

    public AccessControlOpenRecord(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
