// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_EMAIL_INFO implements Serializable {
    public boolean bAnonymous;
    public boolean bSslEnable;
    public boolean bTlsEnable;
    public int nPort;
    public int nSendInterv;
    public int nRetReciversNum;
    public byte[] szAddress = new byte[128];
    public byte[] szUserName = new byte[64];
    public byte[] szPassword = new byte[64];
    public byte[] szSendAddress = new byte[128];
    public byte[] szTitle = new byte[256];
    public byte[][] szReceivers = new byte[5][128];
    public CFG_HEALTH_MAIL_INFO stuHealthReport = new CFG_HEALTH_MAIL_INFO();
}
