package com.mm.android.mobilecommon.entity.message;

import java.util.List;

/**
 * What is asked for the newest messages of one device: its channels and alarm parts.
 */
public class UniChannelLatestMessageParams extends UniMessageInfo {

    private String deviceId;
    private List<String> channelIds;
    private List<String> apIds;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public List<String> getApIds() {
        return apIds;
    }

    public void setApIds(List<String> apIds) {
        this.apIds = apIds;
    }
}
