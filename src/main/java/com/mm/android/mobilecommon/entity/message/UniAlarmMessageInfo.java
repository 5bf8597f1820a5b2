/*
 * Carries one alarm message in the message center, on top of the id, millisecond time and read
 * state kept by UniMessageInfo. The fields fall into groups: where the alarm came from (device,
 * child, sensor and area), when it happened, the pictures and image data that go with it, and
 * whether linked channels or an alert belong to it. Every field is stored and returned as given,
 * with nothing checked or derived. Unset strings and lists stay null, and unset numbers and flags
 * stay 0 or false.
 */
package com.mm.android.mobilecommon.entity.message;

/**
 * An alarm message of a device channel or alarm part (childId, childType), with its pictures and
 * the linkage it may have. timeStr is its time as "yyyy-MM-dd HH:mm:ss".
 */
public class UniAlarmMessageInfo extends UniMessageInfo {

    /**
     * deviceId, childId and childType together name the source of the alarm.
     */
    private String deviceId;
    private String childId;
    /**
     * Held as a String here, while UniChannelLatestMessageInfo keeps childType as an int ordinal.
     * Moving values between the two classes needs a conversion.
     */
    private String childType;
    private int cloudDeviceType;
    /**
     * Kept as text rather than as a UniAlarmMessageType, so it can also hold names that the enum
     * does not list.
     */
    private String alarmMessageType;
    private String name;
    private String nickName;
    private String sensorName;
    private String sensorSN;
    private String areaName;
    /**
     * Nothing here derives this text from the inherited millisecond time, so the two can disagree
     * if they are set separately.
     */
    private String timeStr;
    private String token;
    /**
     * A list of picture addresses, kept by reference: the caller and this object share the same
     * list.
     */
    private java.util.List<String> picurlArray;
    private String imageInfo;
    /**
     * A single String, unlike picurlArray, which is a list.
     */
    private String srcImageArray;
    private String imageDescOffset;
    private int queryFlag;
    /**
     * Read through hasLinkage(), not isHasLinkage(), so a JavaBeans-style reader that looks only
     * for isX or getX methods will not find it as a property.
     */
    private boolean hasLinkage;
    private boolean hasAlert;
    private String alertLaunchImage;
    private String alertBody;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public int getCloudDeviceType() {
        return cloudDeviceType;
    }

    public void setCloudDeviceType(int cloudDeviceType) {
        this.cloudDeviceType = cloudDeviceType;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getSensorSN() {
        return sensorSN;
    }

    public void setSensorSN(String sensorSN) {
        this.sensorSN = sensorSN;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public java.util.List<String> getPicurlArray() {
        return picurlArray;
    }

    public void setPicurlArray(java.util.List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    public String getSrcImageArray() {
        return srcImageArray;
    }

    public void setSrcImageArray(String srcImageArray) {
        this.srcImageArray = srcImageArray;
    }

    public String getImageDescOffset() {
        return imageDescOffset;
    }

    public void setImageDescOffset(String imageDescOffset) {
        this.imageDescOffset = imageDescOffset;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public boolean hasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public void setHasAlert(boolean hasAlert) {
        this.hasAlert = hasAlert;
    }

    public String getAlertLaunchImage() {
        return alertLaunchImage;
    }

    public void setAlertLaunchImage(String alertLaunchImage) {
        this.alertLaunchImage = alertLaunchImage;
    }

    public String getAlertBody() {
        return alertBody;
    }

    public void setAlertBody(String alertBody) {
        this.alertBody = alertBody;
    }
}
