/*
 * Carries a sync type and a Calendar sync time, exposed only through getters.
 */
package com.mm.android.base.event;

import java.util.Calendar;

public class DataSyncEvent {

    private int syncType;
    private Calendar syncTime;

    public Calendar getSyncTime() {
        return syncTime;
    }

    public int getSyncType() {
        return syncType;
    }

}
