// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEV_DISKSTATE implements Serializable {
    public int bDiskNum;
    public int dwStatus;
    public int dwVolume;
    public int dwFreeSpace;
}
