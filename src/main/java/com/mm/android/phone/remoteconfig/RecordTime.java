package com.mm.android.phone.remoteconfig;

import com.mm.android.devicemodule.devicemanager_base.entity.SetTime;

/**
 * One time section of a day's record schedule, split by record kind as RecordScheduleView draws it:
 * the span in "first" (regular, mask bit 4), "second" (motion, bit 1) and "third" (alarm, bit 2), each
 * null when that kind is off for the section.
 */
public class RecordTime {
    public final SetTime first;
    public final SetTime second;
    public final SetTime third;

    public RecordTime(SetTime first, SetTime second, SetTime third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
