// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_CLOUD_UPGRADER_STATE implements Serializable {
    public int emState;
    public int nProgress;
}
