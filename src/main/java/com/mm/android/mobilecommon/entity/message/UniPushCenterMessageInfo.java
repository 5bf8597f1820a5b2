package com.mm.android.mobilecommon.entity.message;

/**
 * A row of the message center for one kind of message (mMsgType), with its newest message.
 */
public class UniPushCenterMessageInfo extends UniMessageInfo {

    private String deviceId;
    private String childId;
    private String name;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
