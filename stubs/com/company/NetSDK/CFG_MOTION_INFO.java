// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_MOTION_INFO implements Serializable {
    public int nChannelID;
    public boolean bEnable;
    public int nSenseLevel;
    public int nMotionRow;
    public int nMotionCol;
    public boolean abDetectRegion;
    public byte[][] byRegion = new byte[32][32];
    public CFG_MOTION_WINDOW[] stuRegion = Structs.fill(new CFG_MOTION_WINDOW[4]);
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
    public CFG_TIME_SECTION[][] stuTimeSection = Structs.fill(new CFG_TIME_SECTION[7][6]);
}
