package com.mm.android.eventcollectionmodule.JJEvent;

import android.util.Log;

/**
 * The event collection's log, written only when the builder switched it on.
 */
public class ELogger {

    static boolean enabled;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
