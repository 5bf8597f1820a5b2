// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_ENCODE_CFG_CAPS implements Serializable {
    public NET_STREAM_CFG_CAPS[] stuMainFormatCaps = Structs.fill(new NET_STREAM_CFG_CAPS[3]);
    public NET_STREAM_CFG_CAPS[] stuExtraFormatCaps = Structs.fill(new NET_STREAM_CFG_CAPS[3]);
}
