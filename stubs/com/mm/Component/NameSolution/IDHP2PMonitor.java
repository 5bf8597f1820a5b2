package com.mm.Component.NameSolution;

/**
 * Stand-in for the P2P name-resolution component's monitor callback (native library these
 * machines lack): what the component reports about each device's P2P connection.
 */
public interface IDHP2PMonitor {

    void onGetPolicy(String sn, int policy);

    void onP2PFinish(String arg0, String arg1, int arg2, String arg3, int arg4, int arg5, int arg6, long arg7, long arg8);
}
