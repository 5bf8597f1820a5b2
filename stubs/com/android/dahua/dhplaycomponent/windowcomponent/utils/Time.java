// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A moment of playback, in seconds since 1970.
 */
public class Time {

    private final long seconds;

    public Time(long seconds) {
        this.seconds = seconds;
    }

    /** The time of day, HH:mm:ss in the default time zone. */
    public String toShortString() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }
}
