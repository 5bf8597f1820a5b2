package com.mm.android.mobilecommon.entity.arc;

/**
 * Deletes the area areaId of an alarm hub.
 */
public class ArcDeleteArcReq extends ArcDeviceReq {

    private int areaId;

    public ArcDeleteArcReq(String deviceId, String devUser, String devPassword, int areaId) {
        super(deviceId, devUser, devPassword);
        this.areaId = areaId;
    }

    public int getAreaId() {
        return areaId;
    }
}
