package com.mm.android.mobilecommon.mm.db;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * A door station or door access device (types 1 and 4). soundOnly is 0 when a call opens with
 * video, else the call plays sound only.
 */
public class DoorDevice extends Device {

    private int soundOnly;

    public int getSoundOnly() {
        return soundOnly;
    }

    public void setSoundOnly(int soundOnly) {
        this.soundOnly = soundOnly;
    }
}
