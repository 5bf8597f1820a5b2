// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_NETAPP_WLAN implements Serializable {
    public CFG_WLAN_INFO[] stuWlanInfo = Structs.fill(new CFG_WLAN_INFO[2]);
}
