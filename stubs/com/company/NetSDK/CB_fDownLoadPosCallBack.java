// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

/** Download progress of DownloadByRecordFile; dwDownLoadSize -1 marks the end. */
public interface CB_fDownLoadPosCallBack {
    void invoke(long lDownLoadHandle, int dwTotalSize, int dwDownLoadSize);
}
