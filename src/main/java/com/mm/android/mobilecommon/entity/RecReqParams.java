/*
 * Gathers the inputs of a record request into one mutable bean that is filled through setters. It
 * checks nothing, so strings left unset stay null and numbers stay 0. object is typed Object, so
 * serializing the bean works only if the value stored there is itself Serializable.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The parameters of a record query or of opening a device's records: the device and channel,
 * the time range, the record type and paging, and the session that initSmd gave back.
 */
public class RecReqParams implements Serializable {

    private String deviceSn;
    private String devUser;
    private String devPassword;
    private int channelNum;
    /**
     * The class sets no unit for these times and does not check that endTime comes after
     * startTime.
     */
    private long startTime;
    private long endTime;
    private String type;
    private String recordEventType;
    /**
     * count and limit are set separately, and the class keeps no rule between them.
     */
    private int count;
    private int limit;
    /**
     * A plain int; the class gives its values no meaning.
     */
    private int platform;
    private long recordId;
    private String recordToken;
    /**
     * Kept as a long beside recordId and recordToken. Nothing here creates it or releases it.
     */
    private long handle;
    private Object object;
    /**
     * Null until set. Fill it from InitSmdResponse.getSession for the calls made after initSmd.
     */
    private String session;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDevUser() {
        return devUser;
    }

    public void setDevUser(String devUser) {
        this.devUser = devUser;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecordEventType() {
        return recordEventType;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getRecordToken() {
        return recordToken;
    }

    public void setRecordToken(String recordToken) {
        this.recordToken = recordToken;
    }

    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
