package com.mm.android.mobilecommon.entity;

/**
 * A grey release switch of the platform: its code and whether this account is in it.
 */
public class GreyReleaseBean {

    private String code;
    private boolean grey;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isGrey() {
        return grey;
    }

    public void setGrey(boolean grey) {
        this.grey = grey;
    }
}
