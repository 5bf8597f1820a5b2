// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RECORD_STATUS implements Serializable {
    public byte[] flag = new byte[32];
}
