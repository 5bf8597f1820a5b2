// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_SMART_LOCK_REGISTER_INFO implements Serializable {
    public byte[] szUserID = new byte[32];
    public byte[] szName = new byte[64];
    public int emType;
}
