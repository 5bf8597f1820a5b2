// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_MEDIA_ENCRYPT_INFO implements Serializable {
    public boolean bKeyFrameEncryptEnable;
}
