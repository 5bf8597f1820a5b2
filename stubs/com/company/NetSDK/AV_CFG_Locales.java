// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_Locales implements Serializable {
    public byte[] szTimeFormat = new byte[32];
    public boolean bDSTEnable;
    public AV_CFG_DSTTime stuDstStart = new AV_CFG_DSTTime();
    public AV_CFG_DSTTime stuDstEnd = new AV_CFG_DSTTime();
}
