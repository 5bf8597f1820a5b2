// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_SMART_MOTION_DETECT_OBJECT implements Serializable {
    public boolean bHuman;
    public boolean bVehicle;
}
