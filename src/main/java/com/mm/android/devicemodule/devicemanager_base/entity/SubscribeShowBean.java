package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the subscription page: an alarm type (its id is also its type here) with its name, the
 * channels subscribed to it and whether its box is ticked.
 */
public class SubscribeShowBean implements Serializable {
    private final int alarmId;
    private final String name;
    private final List<Integer> channelNums = new ArrayList<>();
    private boolean selected;

    public SubscribeShowBean(int alarmId, String name, List<Integer> channelNums) {
        this.alarmId = alarmId;
        this.name = name;
        if (channelNums != null) {
            this.channelNums.addAll(channelNums);
        }
        this.selected = !this.channelNums.isEmpty();
    }

    public int getAlarmId() {
        return alarmId;
    }

    public int getAlarmType() {
        return alarmId;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getChannelNums() {
        return channelNums;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
