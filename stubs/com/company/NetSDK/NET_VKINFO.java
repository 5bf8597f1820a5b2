// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_VKINFO implements Serializable {
    public byte[] szVKID = new byte[64];
    public byte[] szVK = new byte[64];
}
