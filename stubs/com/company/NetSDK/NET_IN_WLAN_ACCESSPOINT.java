// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_WLAN_ACCESSPOINT implements Serializable {
    public byte[] szSSID = new byte[36];
    public byte[] szName = new byte[32];
}
