package com.mm.android.playmodule.base;

import java.io.Serializable;

/**
 * A record type the playback screens search for: its name as shown and its number (-1 all, 0
 * normal, 1 alarm, 2 motion, 3 smart, 4 vehicle, 5 human).
 */
public class PBRecordType implements Serializable {
    private final String recordTypeStr;
    private final int recordType;

    public PBRecordType(String recordTypeStr, int recordType) {
        this.recordTypeStr = recordTypeStr;
        this.recordType = recordType;
    }

    public String getRecordTypeStr() {
        return recordTypeStr;
    }

    public int getRecordType() {
        return recordType;
    }
}
