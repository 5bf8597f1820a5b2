// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_FIND_NEXT_RECORD_PARAM implements Serializable {
    public long lFindeHandle;
    public int nFileCount;
    public int emType;
}
