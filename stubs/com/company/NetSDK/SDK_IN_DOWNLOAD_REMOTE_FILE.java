// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_IN_DOWNLOAD_REMOTE_FILE implements Serializable {
    public String pszFileName;
    public String pszFileDst;
}
