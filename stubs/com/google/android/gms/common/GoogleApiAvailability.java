// Stands in for Google Play services (play-services-base). The served AAR answers "not available"
// under Robolectric and its push companion needs Google's servers, so this stand-in reports the
// services present and push (FirebaseMessaging) is a stand-in as well.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Tells whether Play services can be used on this device.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
