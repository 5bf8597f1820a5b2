package com.mm.android.mobilecommon.mm.params;

/**
 * Which rights of a device user to check: one right ("Replay_01"), and other rights any of which
 * also grants it.
 */
public class IN_QueryRights {

    public String nUserName;
    public String right;
    public String[] rights;
}
