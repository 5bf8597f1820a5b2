// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_EXECUTE_CLOUD_UPGRADER implements Serializable {
    public byte[] szNewVersion = new byte[64];
}
