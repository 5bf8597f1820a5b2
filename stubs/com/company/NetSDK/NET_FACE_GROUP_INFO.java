// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_FACE_GROUP_INFO implements Serializable {
    public byte[] szGroupId = new byte[64];
    public byte[] szGroupName = new byte[128];
}
