package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * A span of a day, from startTime to endTime (one section of a device's schedule).
 */
public class SetTime implements Serializable {

    public Time startTime;
    public Time endTime;

    public SetTime(Time start, Time end) {
        this.startTime = start;
        this.endTime = end;
    }
}
