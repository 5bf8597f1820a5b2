// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_ARMSCHEDULE_INFO implements Serializable {
    public boolean bEnable;
    public SDK_TSECT[][] stuTimeSection = Structs.fill(new SDK_TSECT[8][6]);
}
