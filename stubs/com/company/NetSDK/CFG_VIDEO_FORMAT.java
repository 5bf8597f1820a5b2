// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_VIDEO_FORMAT implements Serializable {
    public boolean abProfile;
    public int emCompression;
    public int emProfile;
    public int emBitRateControl;
    public int emImageQuality;
    public int nWidth;
    public int nHeight;
    public float nFrameRate;
    public int nBitRate;
    public int nIFrameInterval;
}
