package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of a group of the subscription page (detectors, linked alarms, lights): an alarm type with its name, the
 * channels subscribed to it and whether its box is ticked.
 */
public class SubscribeShow2LevelBean implements Serializable {
    private final int alarmId;
    private final String name;
    private final List<Integer> channelNums = new ArrayList<>();
    private boolean selected;

    public SubscribeShow2LevelBean(int alarmId, String name, List<Integer> channelNums) {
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
