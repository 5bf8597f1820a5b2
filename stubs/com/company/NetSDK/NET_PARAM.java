// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_PARAM implements Serializable {
    public int nWaittime;
    public int nConnectTime;
    public int nSubConnectSpaceTime;
    public int nSearchRecordTime;
    public int nGetConnInfoTime;
    public int byNetType;
    public int nGetDevInfoTime;
}
