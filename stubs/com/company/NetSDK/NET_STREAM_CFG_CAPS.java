// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_STREAM_CFG_CAPS implements Serializable {
    public int dwEncodeModeMask;
    public int nFPSMax;
    public int[] nResolutionFPSMax = new int[64];
    public int nMinBitRateOptions;
    public int nMaxBitRateOptions;
    public int nResolutionTypeNum;
    public SDK_RESOLUTION_INFO[] stuResolutionTypes = Structs.fill(new SDK_RESOLUTION_INFO[64]);
    public boolean abIndivResolution;
    public int[] nIndivResolutionNums = new int[32];
    public SDK_RESOLUTION_INFO[][] stuIndivResolutionTypes = Structs.fill(new SDK_RESOLUTION_INFO[32][64]);
    public int nH264ProfileRankNum;
    public byte[] bH264ProfileRank = new byte[4];
}
