// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_COAXIAL_LIGHT_INFO implements Serializable {
    public boolean bEnable;
    public int emLightMode;
    public int nDuration;
}
