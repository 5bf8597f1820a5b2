package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * One solar power system a recorder reports: its serial id, the name the user gave it and whether
 * it is online, offline or alarming.
 */
public class SolarSystemItem implements Serializable {
    public enum SOLAR_STATUS {
        SOLAR_ONLINE, SOLAR_OFFLINE, SOLAR_ALARM
    }

    private final String id;
    private String name;
    private final SOLAR_STATUS status;

    public SolarSystemItem(String id, String name, SOLAR_STATUS status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SOLAR_STATUS getStatus() {
        return status;
    }
}
