// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_QUEYT_RECORD_COUNT_PARAM implements Serializable {
    public long lFindeHandle;
}
