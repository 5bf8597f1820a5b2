/*
 * Serializable holder that carries the account's cloud devices and channels together as two
 * separate lists. Here the only link from a ChannelEntity to its DeviceEntity is the channel's own
 * deviceSN.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;
import java.util.List;

/**
 * The cloud devices and channels of the account, as the cloud gives them.
 */
public class DeviceAndChannelEntityList implements Serializable {

    /**
     * Either list stays null until its setter runs.
     */
    private List<DeviceEntity> deviceList;
    private List<ChannelEntity> channelList;

    public List<DeviceEntity> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    public List<ChannelEntity> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelEntity> channelList) {
        this.channelList = channelList;
    }
}
