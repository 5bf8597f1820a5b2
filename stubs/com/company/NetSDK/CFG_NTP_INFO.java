// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_NTP_INFO implements Serializable {
    public int emTimeZoneType;
}
