package com.mm.android.mobilecommon.entity;

/**
 * A channel of a cloud device as the channel cache knows it; shareState 4 means shared by a company.
 */
public class UniChannelInfo extends DataInfo {

    private int shareState;

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }
}
