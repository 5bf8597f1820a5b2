package com.mm.android.deviceaddbase.bean;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.io.Serializable;

/**
 * A device a LAN search found: its serial and address, and whether it still needs a password.
 */
public class DeviceSearchInfo implements Serializable {

    private final DEVICE_NET_INFO_EX netInfo;

    public DeviceSearchInfo(DEVICE_NET_INFO_EX netInfo) {
        this.netInfo = netInfo;
    }

    public DEVICE_NET_INFO_EX getNetInfo() {
        return netInfo;
    }

    public String getSn() {
        return StringUtility.byteArray2String(netInfo.szSerialNo);
    }

    public String getIp() {
        return StringUtility.byteArray2String(netInfo.szIP);
    }

    /** The model code the device reports (a door station's starts with VTO). */
    public String getDeviceType() {
        return StringUtility.byteArray2String(netInfo.szDeviceType);
    }

    public int getPort() {
        return netInfo.nPort;
    }

    public boolean isInitialized() {
        return (netInfo.byInitStatus & 0x03) != 1;
    }
}
