/*
 * Holds one SIA reporting setup as a serializable value: on switch, center address and port,
 * connection kind, heartbeat, account, encryption and key, and the events to report. Fields are
 * set one by one and stored unchecked.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;
import java.util.List;

/**
 * The SIA alarm center reporting settings of an alarm hub.
 */
public class ArcSIAProtocolBean implements Serializable {

    private boolean enable;
    private String ip;
    /**
     * No range check is made; an unset port reads 0.
     */
    private int port;
    private String connectType;
    /**
     * The heartbeat is a bare int with no unit fixed by this class; unset, it reads 0.
     */
    private int heart;
    private String account;
    private String encryption;
    /**
     * Goes into the serialized form like every other field here.
     */
    private String key;
    /**
     * Null until set; the setter keeps the caller's list, not a copy.
     */
    private List<String> reportEvents;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getReportEvents() {
        return reportEvents;
    }

    public void setReportEvents(List<String> reportEvents) {
        this.reportEvents = reportEvents;
    }
}
