// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_FIND_GROUP_INFO implements Serializable {
    public int nRetGroupNum;
    public NET_FACE_GROUP_INFO[] pGroupInfos;
}
