// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_ChannelVideoColor implements Serializable {
    public int nColorNum;
    public AV_CFG_VideoColor[] stuColor = Structs.fill(new AV_CFG_VideoColor[8]);
}
