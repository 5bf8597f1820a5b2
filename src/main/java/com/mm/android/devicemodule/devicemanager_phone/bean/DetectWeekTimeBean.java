package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

/**
 * One section of a weekly schedule: its enable flag (or record mask) and its "HH:MM - HH:MM"
 * text.
 */
public class DetectWeekTimeBean implements Serializable {
    private int enable;
    private String time;

    public DetectWeekTimeBean(int enable, String time) {
        this.enable = enable;
        this.time = time;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
