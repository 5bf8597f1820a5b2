// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEVICEINFO_Ex implements Serializable {
    public byte[] sSerialNumber = new byte[48];
    public int nDVRType;
    public int nChanNum;
    public int nAlarmInPortNum;
    public int nAlarmOutPortNum;
    public int nDiskNum;
    public int nLeftLogTimes;
}
