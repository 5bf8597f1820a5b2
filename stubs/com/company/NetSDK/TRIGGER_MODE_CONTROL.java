// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class TRIGGER_MODE_CONTROL implements Serializable {
    public short index;
    public short mode;
}
