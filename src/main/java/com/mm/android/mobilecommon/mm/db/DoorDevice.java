package com.mm.android.mobilecommon.mm.db;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * A door station or door access device (types 1 and 4). soundOnly is 0 when a call opens with
 * video, else the call plays sound only. subscribe is 1 when its push messages are subscribed on
 * this phone (it has push items, see PushManager).
 */
public class DoorDevice extends Device {

    private int soundOnly;
    private int subscribe;

    public int getSoundOnly() {
        return soundOnly;
    }

    public void setSoundOnly(int soundOnly) {
        this.soundOnly = soundOnly;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }
}
