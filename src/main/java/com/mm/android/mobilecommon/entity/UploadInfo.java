package com.mm.android.mobilecommon.entity;

/**
 * Where a file is uploaded: the server address, its TLS port and the upload token.
 */
public class UploadInfo {

    private String addr;
    private int tlsPort;
    private String token;

    /** What is uploaded. */
    public enum UploadType {
        userIcon, customRingtone
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getTlsPort() {
        return tlsPort;
    }

    public void setTlsPort(int tlsPort) {
        this.tlsPort = tlsPort;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
