// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ENCODE_INFO implements Serializable {
    public CFG_VIDEOENC_OPT[] stuMainStream = Structs.fill(new CFG_VIDEOENC_OPT[3]);
    public CFG_VIDEOENC_OPT[] stuExtraStream = Structs.fill(new CFG_VIDEOENC_OPT[3]);
}
