// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_GET_WIRELESS_DEVICE_STATE implements Serializable {
    public int nStartIndex;
    public int nQueryNum;
    public int nRetQueryNum;
    public NET_WIRELESS_DEVICE_INFO[] pstuDeviceInfo;
    
    public NET_GET_WIRELESS_DEVICE_STATE(int nQueryNum) {
        this.nQueryNum = nQueryNum;
        pstuDeviceInfo = Structs.fill(new NET_WIRELESS_DEVICE_INFO[nQueryNum]);
    }
}
