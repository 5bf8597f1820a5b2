// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_SMART_MOTION_DETECT implements Serializable {
    public boolean bEnable;
    public int emMotionDetectSensitivityLevel;
    public NET_SMART_MOTION_DETECT_OBJECT stuMotionDetectObject = new NET_SMART_MOTION_DETECT_OBJECT();
}
