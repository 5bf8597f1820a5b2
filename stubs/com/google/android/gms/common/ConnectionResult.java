// Stands in for Google Play services (play-services-base): see GoogleApiAvailability.
package com.google.android.gms.common;

/**
 * Result codes of the Play services check.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
