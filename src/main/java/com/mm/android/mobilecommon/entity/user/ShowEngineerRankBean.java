package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * An engineer rank badge shown at sign-in: the path of its picture.
 */
public class ShowEngineerRankBean implements Serializable {

    private String picPath;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
