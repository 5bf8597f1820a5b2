// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO implements Serializable {
    public int nRecNo;
    public byte[] szEventName = new byte[64];
    public byte[] szAppRegisterID = new byte[256];
    public byte[] szAppID = new byte[64];
    public byte[] szDevName = new byte[64];
    public int emPushResult;
}
