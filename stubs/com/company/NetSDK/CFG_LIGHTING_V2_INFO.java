// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_LIGHTING_V2_INFO implements Serializable {
    public int nDNLightInfoNum;
    public CFG_DN_LIGHT_INFO[] anDNLightInfo = Structs.fill(new CFG_DN_LIGHT_INFO[3]);
}
