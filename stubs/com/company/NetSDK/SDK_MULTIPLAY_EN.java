// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_MULTIPLAY_EN implements Serializable {
    public int nEnable;
}
