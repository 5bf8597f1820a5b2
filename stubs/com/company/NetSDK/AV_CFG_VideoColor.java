// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_VideoColor implements Serializable {
    public int nBrightness;
    public int nContrast;
    public int nSaturation;
    public int nHue;
}
