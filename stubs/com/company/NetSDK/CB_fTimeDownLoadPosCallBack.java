// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

/** Progress of DownloadByTimeEx2, record by record; dwDownLoadSize -1 marks the end. */
public interface CB_fTimeDownLoadPosCallBack {
    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO recordfileinfo);
}
