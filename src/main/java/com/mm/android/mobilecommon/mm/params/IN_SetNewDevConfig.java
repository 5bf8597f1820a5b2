package com.mm.android.mobilecommon.mm.params;

/**
 * A named configuration to write to a device: its name, channel and the struct holding it.
 */
public class IN_SetNewDevConfig {

    public String nCommand;
    public int nChannelID;
    public Object nCommandObject;
}
