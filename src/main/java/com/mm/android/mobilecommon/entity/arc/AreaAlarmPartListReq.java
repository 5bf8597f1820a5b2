package com.mm.android.mobilecommon.entity.arc;

/**
 * Lists the parts of an alarm hub: of the area areaId, or all of them when areaId is null.
 */
public class AreaAlarmPartListReq extends ArcDeviceReq {

    private Integer areaId;

    public AreaAlarmPartListReq(String deviceId, String devUser, String devPassword, Integer areaId) {
        super(deviceId, devUser, devPassword);
        this.areaId = areaId;
    }

    public Integer getAreaId() {
        return areaId;
    }
}
