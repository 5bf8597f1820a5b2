// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_PIR_ALARM_PARAM implements Serializable {
    public NET_PIR_ALARM_INFO[] stPirAlarmInfoEx = Structs.fill(new NET_PIR_ALARM_INFO[4]);
}
