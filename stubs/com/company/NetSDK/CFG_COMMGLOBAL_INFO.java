// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_COMMGLOBAL_INFO implements Serializable {
    public CFG_SCENE_INFO[] stuScense = Structs.fill(new CFG_SCENE_INFO[8]);
    
    public CFG_COMMGLOBAL_INFO(int nMaxAlarmInChannels) {
        for (CFG_SCENE_INFO scene : stuScense) {
            scene.pnAlarmInChannels = new int[nMaxAlarmInChannels];
        }
    }
}
