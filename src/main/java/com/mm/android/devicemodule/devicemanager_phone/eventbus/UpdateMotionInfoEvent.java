package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import java.util.ArrayList;

/**
 * Posted by the weekly time list when its sections change: 7 days of 6 sections, day-major, each
 * "mask HH:MM - HH:MM", so the open detection screen can take them over.
 */
public class UpdateMotionInfoEvent extends BaseEvent {
    private final ArrayList<String> timeList;

    public UpdateMotionInfoEvent(ArrayList<String> timeList) {
        super("update_motion_info");
        this.timeList = timeList;
    }

    public ArrayList<String> getTimeList() {
        return timeList;
    }
}
