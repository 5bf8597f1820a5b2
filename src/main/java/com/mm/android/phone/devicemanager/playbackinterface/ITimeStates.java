/*
 * Callbacks for a changed or reset date and for a selected time-slot index.
 */
package com.mm.android.phone.devicemanager.playbackinterface;

import java.util.Date;

public interface ITimeStates {
    
    void onTimeStateDateChanged(Date mCurrentDate);

    void onTimeSlotSelected(int index);

    void onTimeStateDateReset(Date mCurrentDate);
}
