package com.mm.android.mobilecommon.entity.arc;

import java.util.List;

/**
 * Arms, disarms or queries areas of an alarm hub: profile ("Auto", "Force"), the mode to set,
 * delay ("Delayed", "Immediate"), the area ids, the name of the area shown in messages, and the
 * operation ("Query", "Cancel"... when set).
 */
public class ArcDeviceAreaModeReq extends ArcDeviceReq {

    private String profile;
    private String mode;
    private String delay;
    private List<Integer> roomIds;
    private String areaName;
    private String armOperate;

    public ArcDeviceAreaModeReq(String deviceId, String devUser, String devPassword, String profile, String mode,
                                String delay, List<Integer> roomIds) {
        super(deviceId, devUser, devPassword);
        this.profile = profile;
        this.mode = mode;
        this.delay = delay;
        this.roomIds = roomIds;
    }

    public ArcDeviceAreaModeReq(String deviceId, String devUser, String devPassword, String profile, String mode,
                                String delay, List<Integer> roomIds, String areaName) {
        this(deviceId, devUser, devPassword, profile, mode, delay, roomIds);
        this.areaName = areaName;
    }

    public String getProfile() {
        return profile;
    }

    public String getMode() {
        return mode;
    }

    public String getDelay() {
        return delay;
    }

    public List<Integer> getRoomIds() {
        return roomIds;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getArmOperate() {
        return armOperate;
    }

    public void setArmOperate(String armOperate) {
        this.armOperate = armOperate;
    }
}
