package com.mm.android.devicemodule.devicemanager_phone.utils;

import android.content.Context;

import com.mm.android.devicemodule.R;

/**
 * Weekdays of the device screens' weekly schedules: index 0 is Sunday, 6 Saturday (bit i of a
 * repeat mask is day i).
 */
public class WeekDetectTimeUtils {

    private static final int[] NAMES = {
            R.string.device_week_sunday, R.string.device_week_monday, R.string.device_week_tuesday,
            R.string.device_week_wednesday, R.string.device_week_thursday, R.string.device_week_friday,
            R.string.device_week_saturday
    };

    public static String getWeekDayName(Context context, int index) {
        return index >= 0 && index < NAMES.length ? context.getString(NAMES[index]) : "";
    }

    public static int getWeekDayCount() {
        return NAMES.length;
    }
}
