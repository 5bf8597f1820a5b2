package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

/**
 * A share of a device with another account: the account, its user id and the rights given
 * ("preview[,playback][,alarm]").
 */
public class ShareInfo implements Serializable {

    private String account;
    private String userId;
    private String permission;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
