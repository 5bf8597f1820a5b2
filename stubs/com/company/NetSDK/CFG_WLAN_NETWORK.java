// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_WLAN_NETWORK implements Serializable {
    public byte[][] szDnsServers = new byte[2][40];
}
