package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

/**
 * One weekday of a timed arming: its index (0 Sunday ... 6 Saturday), name, and whether the arming
 * repeats on it.
 */
public class ArcTimeDefenceWeekBean implements Serializable {

    private final int index;
    private final String name;
    private boolean selected;

    public ArcTimeDefenceWeekBean(int index, String name, boolean selected) {
        this.index = index;
        this.name = name;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
