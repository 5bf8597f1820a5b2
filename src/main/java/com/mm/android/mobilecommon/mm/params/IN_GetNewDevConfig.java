package com.mm.android.mobilecommon.mm.params;

/**
 * Which named configuration of a device to read: its name ("Alarm", "Encode", ...) and channel
 * (-1 for the device as a whole).
 */
public class IN_GetNewDevConfig {

    public String nStrCommand;
    public int nChannelID;
}
