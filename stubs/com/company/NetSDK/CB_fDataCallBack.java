// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

/** The data of a download as it arrives. */
public interface CB_fDataCallBack {
    int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize);
}
