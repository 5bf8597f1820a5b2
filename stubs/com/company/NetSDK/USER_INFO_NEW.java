// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class USER_INFO_NEW implements Serializable {
    public byte[] name = new byte[128];
    public byte[] passWord = new byte[128];
}
