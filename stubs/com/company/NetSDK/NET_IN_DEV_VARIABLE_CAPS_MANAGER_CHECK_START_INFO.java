// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO implements Serializable {
    public int nChannel;
    public int nPtzPresetNum;
    public int emFuncType;
    public Object pFuncTypeInfo;
}
