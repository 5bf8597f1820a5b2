package com.mm.android.mobilecommon.common;

/**
 * Values of the push message fields, compared by name (case ignored) with what the push carries.
 */
public class AppNotificationTag {

    /** The "msgSource" of a push: a system message, or one from an access point device. */
    public enum MsgSourceType {
        SYSTEM,
        AP
    }
}
