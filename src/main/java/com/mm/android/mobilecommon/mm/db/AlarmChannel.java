package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/**
 * An alarm output of a local device (table "alarm_channels" of DBHelper): its number and its
 * state, an on/off switch or a trigger mode (0 off, 1 manual, 2 auto).
 */
public class AlarmChannel implements Serializable {

    private int num;
    private int state;
    private String name;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
