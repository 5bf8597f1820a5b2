package com.mm.android.mobilecommon.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cloud door channel that the last door preview of the account showed, by device SN and
 * channel number.
 */
@DatabaseTable(tableName = "memory_door_preview")
public class MemoryDoorPreviewEntity {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String sn;
    @DatabaseField
    private int channelNum;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }
}
