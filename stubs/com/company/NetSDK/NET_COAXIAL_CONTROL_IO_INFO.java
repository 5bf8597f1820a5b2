// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_COAXIAL_CONTROL_IO_INFO implements Serializable {
    public int emType;
    public int emSwicth;
    public int emMode;
    public int emLightMode;
}
