package com.mm.android.mobilecommon.cloud.commonmodule;

import java.io.Serializable;

/**
 * What the P2P login of one device needs: its SN, port, user and clear password, and for a cloud
 * device the account token that vouches for it.
 */
public class DeviceLoginParams implements Serializable {

    private String sn;
    private String port;
    private String userName;
    private String password;
    private String token;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
