// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_NETWORK_INTERFACE implements Serializable {
    public byte[] szName = new byte[128];
    public byte[] szIP = new byte[256];
    public byte[] szSubnetMask = new byte[256];
    public byte[] szDefGateway = new byte[256];
    public boolean bDhcpEnable;
}
