package com.mm.android.mobilecommon.entity.download;

import java.io.Serializable;

/**
 * A download of a cloud record to the phone: the record's id and the file it is saved to.
 */
public class DownloadTask implements Serializable {

    private long mRecordId;
    private String mFileName;

    public DownloadTask(long recordId, String fileName) {
        mRecordId = recordId;
        mFileName = fileName;
    }

    public long getmRecordId() {
        return mRecordId;
    }

    public String getmFileName() {
        return mFileName;
    }
}
