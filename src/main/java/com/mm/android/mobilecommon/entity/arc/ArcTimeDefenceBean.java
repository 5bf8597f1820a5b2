package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/**
 * A timed arming plan of an alarm hub: its name, whether it is on, the days it repeats, the
 * profile ("p1" ...) and the time ("yyyy-MM-dd HH:mm").
 */
public class ArcTimeDefenceBean implements Serializable {

    private String timeName;
    private boolean timeEnable;
    private int timeRepeatDay;
    private String profileName;
    private String time;

    public String getTimeName() {
        return timeName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }

    public boolean isTimeEnable() {
        return timeEnable;
    }

    public void setTimeEnable(boolean timeEnable) {
        this.timeEnable = timeEnable;
    }

    public int getTimeRepeatDay() {
        return timeRepeatDay;
    }

    public void setTimeRepeatDay(int timeRepeatDay) {
        this.timeRepeatDay = timeRepeatDay;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
