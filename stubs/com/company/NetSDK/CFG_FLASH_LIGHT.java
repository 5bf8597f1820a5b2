// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_FLASH_LIGHT implements Serializable {
    public boolean bEnable;
    public CFG_TIME_SECTION[][] stuTimeSection = Structs.fill(new CFG_TIME_SECTION[7][6]);
}
