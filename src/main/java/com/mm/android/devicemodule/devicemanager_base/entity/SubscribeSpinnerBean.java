package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * A channel of the device on an alarm type's channel list: its number, name and whether the type
 * is subscribed on it.
 */
public class SubscribeSpinnerBean implements Serializable {
    private final int channel;
    private final String name;
    private boolean selected;

    public SubscribeSpinnerBean(int channel, String name, boolean selected) {
        this.channel = channel;
        this.name = name;
        this.selected = selected;
    }

    public int getChannel() {
        return channel;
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
