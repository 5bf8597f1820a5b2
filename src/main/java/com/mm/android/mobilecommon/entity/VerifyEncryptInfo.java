package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The answer of a device password check: whether it is valid and the access token it grants.
 */
public class VerifyEncryptInfo implements Serializable {

    private boolean valid;
    private String accessToken;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
