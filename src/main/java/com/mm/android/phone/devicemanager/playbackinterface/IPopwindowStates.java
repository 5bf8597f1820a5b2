/*
 * Callbacks from a date popup window: shown and dismissed, and a date that was changed, confirmed,
 * selected or reset.
 */
package com.mm.android.phone.devicemanager.playbackinterface;

import java.util.Date;

public interface IPopwindowStates {
    
    void onPopwindowShown();

    void onPopwindowDismissed();

    void onPopwindowDateChanged(Date currentDate);

    void onPopwindowDateConfirmed(Date currentDate);

    void onPopwindowDateSelected(Date currentDate);

    void onPopwindowDateReset(Date currentDate);
}
