package com.mm.android.devicemodule.devicemanager_base.entity;

import java.util.List;

/**
 * A row of a group of the subscription page (detectors, linked alarms, lights): the same row as
 * SubscribeShowBean, an alarm type with its name, the channels subscribed to it and its tick.
 */
public class SubscribeShow2LevelBean extends SubscribeShowBean {

    public SubscribeShow2LevelBean(int alarmId, String name, List<Integer> channelNums) {
        super(alarmId, name, channelNums);
    }
}
