package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * The newest app version the platform offers and what it changes.
 */
public class AppVersionInfo implements Serializable {

    private String updateInfo;

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
