/*
 * Holds the message of one channel linked to an alarm. It adds device and channel ids, a name, a
 * token and picture addresses to UniMessageInfo's id, time and read state. Every field is stored
 * and returned as given, with no checks.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.List;

/**
 * A message of a channel linked to an alarm: the device and channel, its name, token and pictures.
 */
public class UniLinkageMessageInfo extends UniMessageInfo {

    private String deviceId;
    private String channelId;
    private String name;
    private String token;
    private List<String> picurlArray;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<String> getPicurlArray() {
        return picurlArray;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show in this message.
     */
    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }
}
