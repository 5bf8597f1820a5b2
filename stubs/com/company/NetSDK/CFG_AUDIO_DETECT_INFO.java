// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_AUDIO_DETECT_INFO implements Serializable {
    public boolean bIntensityDetect;
    public boolean bMutationDetect;
    public int nAnomalySensitive;
    public int nIntensityDecibelGate;
    public int nMutationThreold;
}
