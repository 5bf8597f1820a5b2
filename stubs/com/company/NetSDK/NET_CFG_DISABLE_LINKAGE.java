// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_DISABLE_LINKAGE implements Serializable {
    public boolean bEnable;
}
