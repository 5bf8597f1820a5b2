// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO implements Serializable {
    public DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO[] pstuCheckStartInfo;
    
    public NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO(int nMaxCount) {
        pstuCheckStartInfo = Structs.fill(new DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO[nMaxCount]);
    }
}
