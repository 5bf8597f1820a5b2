// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_DSTTime implements Serializable {
    public int nYear;
    public int nMonth;
    public int nWeek;
    public int nDay;
    public int nHour;
    public int nMinute;
}
