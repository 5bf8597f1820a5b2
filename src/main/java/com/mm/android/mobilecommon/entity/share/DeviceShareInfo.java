package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;
import java.util.List;

/**
 * The shares of a device: the accounts it is shared with and the companies it is deposited with.
 */
public class DeviceShareInfo implements Serializable {

    private List<ShareFriendInfo> shareList;

    public List<ShareFriendInfo> getShareList() {
        return shareList;
    }

    public void setShareList(List<ShareFriendInfo> shareList) {
        this.shareList = shareList;
    }
}
