// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_VIDEOIN_SWITCH_MODE_INFO implements Serializable {
    public int emSwitchMode;
    public NET_SUN_TIME stuSunRiseTime = new NET_SUN_TIME();
    public NET_SUN_TIME stuSunSetTime = new NET_SUN_TIME();
}
