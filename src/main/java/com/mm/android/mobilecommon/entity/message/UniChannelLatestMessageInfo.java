/*
 * One row of the message center's newest-message list for a device channel or alarm part. It adds
 * naming fields, an unread count and a selection flag to UniMessageInfo. getUuid builds the row
 * key from deviceId, childId and childType, so those three must be set before the key is used.
 * Every other member is a plain set-and-get field with no checks.
 */
package com.mm.android.mobilecommon.entity.message;

/**
 * The newest message of a device channel or alarm part, as the message center lists it. childType
 * is a ChildType ordinal; getUuid() is "deviceId$childId$childType".
 */
public class UniChannelLatestMessageInfo extends UniMessageInfo {

    private String deviceId;
    private String childId;
    /**
     * The int maps by position to ChildType: 0 is Channel, 1 is Ap and 2 is BoxChild. A value
     * outside 0 to 2 is stored without complaint.
     */
    private int childType;
    private String apType;
    private String name;
    private String deviceName;
    private int deviceType;
    private String cloudPwd;
    private String alarmMessageType;
    private boolean hasLinkage;
    private String token;
    private String remark;
    private String timeStr;
    /**
     * Only stored here; nothing in this class changes it when the read state changes.
     */
    private int unReadCount;
    /**
     * A selection flag for the list, separate from the inherited read state.
     */
    private boolean checked;

    /** What the child of the device is. */
    public enum ChildType {
        /**
         * Stored childType numbers depend on the order of these constants, so reordering or
         * inserting a constant changes what existing numbers mean.
         */
        Channel, Ap, BoxChild
    }

    /** The key of the row: "deviceId$childId$childType". */
    public String getUuid() {
        // For example, deviceId "D1", childId "0" and childType 1 give "D1$0$1". A null id is
        // written as the text "null", so an unset deviceId gives "null$0$1".
        return deviceId + "$" + childId + "$" + childType;
    }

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

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getCloudPwd() {
        return cloudPwd;
    }

    public void setCloudPwd(String cloudPwd) {
        this.cloudPwd = cloudPwd;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public boolean hasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
