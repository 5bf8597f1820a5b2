package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/**
 * A part (zone, detector, siren, remote...) of a local alarm box, kept by AlarmPartManager under
 * the box's address (its IP or SN). channelID is the part's alarm input on the box; a part behind a
 * gateway has a cap, CAMERACAP or USBCAP; assDeviceChannelId is the camera channel linked to it.
 */
public class AlarmPart implements Serializable {

    public static final int CAMERACAP = 1;
    public static final int USBCAP = 2;

    private String deviceSn;
    private int channelID;
    private String name;
    private int partType;
    private int cap;
    private boolean enable;
    private boolean state;
    private boolean powerState;
    private int assDeviceChannelId;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public int getCap() {
        return cap;
    }

    public void setCap(int cap) {
        this.cap = cap;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean getPowerState() {
        return powerState;
    }

    public void setPowerState(boolean powerState) {
        this.powerState = powerState;
    }

    public int getAssDeviceChannelId() {
        return assDeviceChannelId;
    }

    public void setAssDeviceChannelId(int assDeviceChannelId) {
        this.assDeviceChannelId = assDeviceChannelId;
    }
}
