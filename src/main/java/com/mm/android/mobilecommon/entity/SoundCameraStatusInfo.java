package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The light and siren state of a camera; countDownTime seconds remain from clientLocalTime, the
 * phone's time when the state was read.
 */
public class SoundCameraStatusInfo implements Serializable {

    private boolean searchLightOn;
    private boolean whiteLightOn;
    private long clientLocalTime;
    private int countDownTime;

    public boolean isSearchLightOn() {
        return searchLightOn;
    }

    public void setSearchLightOn(boolean searchLightOn) {
        this.searchLightOn = searchLightOn;
    }

    public boolean isWhiteLightOn() {
        return whiteLightOn;
    }

    public void setWhiteLightOn(boolean whiteLightOn) {
        this.whiteLightOn = whiteLightOn;
    }

    public long getClientLocalTime() {
        return clientLocalTime;
    }

    public void setClientLocalTime(long clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }
}
