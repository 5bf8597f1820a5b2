package com.mm.android.mobilecommon.entity.cloud;

import com.mm.android.mobilecommon.entity.RecordInfo;
import java.io.Serializable;

/**
 * A record as the record list shows it: the record, where it comes from, and whether the public
 * cloud record was downloaded and its thumbnail loaded.
 */
public class AdapterRecordDataInfo implements Serializable {

    private AdapterRecordDataType dataType;
    private RecordInfo recordInfo;
    private boolean publicRecordDownLoaded;
    private boolean thumbImageBackgroundLoaded;

    /** Where a listed record comes from; the ordinal is the list's view type. */
    public enum AdapterRecordDataType {
        LocalRecord, PrivateCloudRecord, PublicCloudRecord
    }

    public AdapterRecordDataType getDataType() {
        return dataType;
    }

    public void setDataType(AdapterRecordDataType dataType) {
        this.dataType = dataType;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public boolean isPublicRecordDownLoaded() {
        return publicRecordDownLoaded;
    }

    public void setPublicRecordDownLoaded(boolean publicRecordDownLoaded) {
        this.publicRecordDownLoaded = publicRecordDownLoaded;
    }

    public boolean isThumbImageBackgroundLoaded() {
        return thumbImageBackgroundLoaded;
    }

    public void setThumbImageBackgroundLoaded(boolean thumbImageBackgroundLoaded) {
        this.thumbImageBackgroundLoaded = thumbImageBackgroundLoaded;
    }
}
