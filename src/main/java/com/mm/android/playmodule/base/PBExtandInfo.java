package com.mm.android.playmodule.base;

import java.io.Serializable;
import java.util.Date;

/**
 * The day and the record type a playback window searches (kept per window as its
 * "date_recordtype" extra and handed to the record list and date pages).
 */
public class PBExtandInfo implements Serializable {
    private Date date;
    private PBRecordType pbRecordType;

    public PBExtandInfo(Date date, PBRecordType pbRecordType) {
        this.date = date;
        this.pbRecordType = pbRecordType;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public PBRecordType getPbRecordType() {
        return pbRecordType;
    }

    public void setPbRecordType(PBRecordType pbRecordType) {
        this.pbRecordType = pbRecordType;
    }
}
