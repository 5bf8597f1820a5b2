package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * A time of day (hour, minute, second), as a device's schedules give them.
 */
public class Time implements Serializable {

    public final int hour;
    public final int minute;
    public final int second;

    public Time(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** Seconds since midnight. */
    public int toSeconds() {
        return hour * 3600 + minute * 60 + second;
    }
}
