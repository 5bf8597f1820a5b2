// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_DN_LIGHT_INFO implements Serializable {
    public int nLightInfoLen;
    public CFG_LIGHT_INFO[] anLightInfo = Structs.fill(new CFG_LIGHT_INFO[8]);
}
