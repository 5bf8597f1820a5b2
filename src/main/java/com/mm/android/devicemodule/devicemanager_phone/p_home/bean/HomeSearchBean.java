package com.mm.android.devicemodule.devicemanager_phone.p_home.bean;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.Group;

import java.io.Serializable;

/**
 * One result of the device search: a device, or a favorite group (searchType 0 for a group of
 * cameras, 1 for a group of door channels, then channelId is the door channel to play).
 */
public class HomeSearchBean implements Serializable {
    private Device device;
    private Group favoriteGroup;
    private int searchType;
    private int channelId;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Group getFavoriteGroup() {
        return favoriteGroup;
    }

    public void setFavoriteGroup(Group favoriteGroup) {
        this.favoriteGroup = favoriteGroup;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /** The name the result rows show. */
    public String getName() {
        return device != null ? device.getDeviceName() : favoriteGroup != null ? favoriteGroup.getGroupName() : "";
    }
}
