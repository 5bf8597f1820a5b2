/*
 * Holds the fields of one push notification as plain strings, each with its own getter and setter
 * and no checks. Any field stays null when the message lacks its key, so readers must allow for
 * null. Because the class is Serializable and every field is a String, the whole object can be put
 * into a Bundle as a single extra and read back on the receiving screen.
 */
package com.mm.android.mobilecommon.common;

import java.io.Serializable;

/**
 * One push notification as the push service reads it from the message JSON (keys of the same
 * names); it travels to the message screens in a Bundle.
 */
public class AppNotificationBean implements Serializable {

    /**
     * Every field is a String, numbers and times included; converting them is left to whoever
     * reads the bean.
     */
    private String msgDeviceName;
    private String msgDeviceId;
    private String msgChannelId;
    private String msgType;
    /**
     * Kept as the text the push carried; no format is checked or parsed here.
     */
    private String msgDeviceTime;
    private String msgNickName;
    private String msgSensorName;
    private String msgAreaName;
    private String msgSensorSN;

    public String getMsgDeviceName() {
        return msgDeviceName;
    }

    public void setMsgDeviceName(String msgDeviceName) {
        this.msgDeviceName = msgDeviceName;
    }

    public String getMsgDeviceId() {
        return msgDeviceId;
    }

    public void setMsgDeviceId(String msgDeviceId) {
        this.msgDeviceId = msgDeviceId;
    }

    public String getMsgChannelId() {
        return msgChannelId;
    }

    public void setMsgChannelId(String msgChannelId) {
        this.msgChannelId = msgChannelId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgDeviceTime() {
        return msgDeviceTime;
    }

    public void setMsgDeviceTime(String msgDeviceTime) {
        this.msgDeviceTime = msgDeviceTime;
    }

    public String getMsgNickName() {
        return msgNickName;
    }

    public void setMsgNickName(String msgNickName) {
        this.msgNickName = msgNickName;
    }

    public String getMsgSensorName() {
        return msgSensorName;
    }

    public void setMsgSensorName(String msgSensorName) {
        this.msgSensorName = msgSensorName;
    }

    public String getMsgAreaName() {
        return msgAreaName;
    }

    public void setMsgAreaName(String msgAreaName) {
        this.msgAreaName = msgAreaName;
    }

    public String getMsgSensorSN() {
        return msgSensorSN;
    }

    public void setMsgSensorSN(String msgSensorSN) {
        this.msgSensorSN = msgSensorSN;
    }
}
