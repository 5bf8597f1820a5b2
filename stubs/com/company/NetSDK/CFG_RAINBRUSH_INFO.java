// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_RAINBRUSH_INFO implements Serializable {
    public int nMoveCount;
    public int nInterval;
}
