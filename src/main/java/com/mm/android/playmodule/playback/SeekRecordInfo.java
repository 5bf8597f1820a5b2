/*
 * Pairs a record file's info with an offset for seeking; of the constructor's three arguments only
 * the info and offset are kept.
 */
package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

public class SeekRecordInfo {
    NET_RECORDFILE_INFO recordInfo;
    long offset;

    public SeekRecordInfo(NET_RECORDFILE_INFO recordInfo, long offset, int length) {
        this.recordInfo = recordInfo;
        this.offset = offset;
    }

    public long getOffset() {
        return this.offset;
    }

    public NET_RECORDFILE_INFO getRecordInfo() {
        return this.recordInfo;
    }
}
