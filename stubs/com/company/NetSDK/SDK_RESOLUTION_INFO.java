// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_RESOLUTION_INFO implements Serializable {
    public short snWidth;
    public short snHight;
}
