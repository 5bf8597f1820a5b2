package com.mm.android.mobilecommon.entity.arc;

/**
 * Creates an area (room) named roomName on an alarm hub.
 */
public class ArcCreateAreaReq extends ArcDeviceReq {

    private String roomName;

    public ArcCreateAreaReq(String deviceId, String devUser, String devPassword, String roomName) {
        super(deviceId, devUser, devPassword);
        this.roomName = roomName;
    }

    public String getRoomName() {
        return roomName;
    }
}
