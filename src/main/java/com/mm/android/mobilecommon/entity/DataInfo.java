package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A row of data the lists show, known by its uuid.
 */
public class DataInfo implements Serializable {

    private String uuid;
    private String name;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
