// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_ENCODE_CFG_CAPS implements Serializable {
    public int nChannelId;
    public int nStreamType;
    public byte[] pchEncodeJson;
}
