// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_WLAN_INFO implements Serializable {
    public byte[] szWlanName = new byte[32];
    public boolean bEnable;
    public boolean bConnectEnable;
    public boolean bLinkEnable;
    public boolean bKeyFlag;
    public byte[] szSSID = new byte[36];
    public int nEncryption;
    public int nKeyID;
    public byte[][] szKeys = new byte[4][32];
    public CFG_WLAN_NETWORK stuNetwork = new CFG_WLAN_NETWORK();
}
