/*
 * Holds a channel number, a name and an on flag for one output as a serializable value; channel
 * and name have setters, while open is only read here.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

/**
 * The state of an alarm light or horn output.
 */
public class AlarmHornInfo implements Serializable {

    private int channel;
    private String name;
    private boolean open;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOpen() {
        return open;
    }
}
