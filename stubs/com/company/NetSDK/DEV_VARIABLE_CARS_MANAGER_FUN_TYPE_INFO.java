// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO implements Serializable {
    public int nMutexFuncTypeNum;
}
