// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO implements Serializable {
    public int[] emMode = new int[3];
}
