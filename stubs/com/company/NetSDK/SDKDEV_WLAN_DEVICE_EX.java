// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_WLAN_DEVICE_EX implements Serializable {
    public byte[] szSSID = new byte[36];
    public int nRSSIQuality;
    public byte byAuthMode;
    public byte byEncrAlgr;
}
