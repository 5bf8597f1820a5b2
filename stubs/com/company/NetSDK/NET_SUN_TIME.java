// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_SUN_TIME implements Serializable {
    public int nHour;
    public int nMinute;
    public int nSecond;
    
    public void setTime(int nHour, int nMinute, int nSecond) {
        this.nHour = nHour;
        this.nMinute = nMinute;
        this.nSecond = nSecond;
    }
}
