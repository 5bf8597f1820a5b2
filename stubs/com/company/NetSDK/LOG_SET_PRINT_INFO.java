// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class LOG_SET_PRINT_INFO implements Serializable {
    public boolean bSetFilePath;
    public byte[] szLogFilePath = new byte[260];
    public boolean bSetPrintStrategy;
    public int nPrintStrategy;
}
