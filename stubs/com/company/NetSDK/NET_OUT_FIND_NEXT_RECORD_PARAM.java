// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_FIND_NEXT_RECORD_PARAM implements Serializable {
    public int nMaxRecordNum;
    public Object pRecordList;
    public int nRetRecordNum;
}
