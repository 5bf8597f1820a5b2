package com.mm.android.mobilecommon.entity.arc;

/**
 * Deletes the part partSn from an alarm hub.
 */
public class ArcDeleteAlarmPartReq extends ArcDeviceReq {

    private String partSn;

    public ArcDeleteAlarmPartReq(String deviceId, String devUser, String devPassword, String partSn) {
        super(deviceId, devUser, devPassword);
        this.partSn = partSn;
    }

    public String getPartSn() {
        return partSn;
    }
}
