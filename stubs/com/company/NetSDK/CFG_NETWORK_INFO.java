// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_NETWORK_INFO implements Serializable {
    public int nInterfaceNum;
    public CFG_NETWORK_INTERFACE[] stuInterfaces = Structs.fill(new CFG_NETWORK_INTERFACE[4]);
}
