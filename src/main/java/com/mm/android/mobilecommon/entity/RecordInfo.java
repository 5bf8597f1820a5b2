/*
 * Extends DataInfo, so each record also carries a uuid and a name besides its own fields.
 * RecordType says where the record is kept, and RecordEventType turns a query kind into the type
 * name that is sent. All, DeviceAll and SaasDeviceAll all give "all", so a description alone
 * cannot tell them apart; compare the enum values instead. Every field is set through a setter and
 * none is checked.
 */
package com.mm.android.mobilecommon.entity;

/**
 * A video record of a device channel: a local (device) record or a cloud record. Times are in
 * milliseconds.
 */
public class RecordInfo extends DataInfo {

    private long id;
    /**
     * No default: it is null until setType is called, so code that switches on it must handle
     * null.
     */
    private RecordType type;
    private String deviceSnCode;
    /**
     * Text here, while RecReqParams keeps the channel as an int, so the value must be converted
     * when moving between the two.
     */
    private String channelIndex;
    private long startTime;
    private long endTime;
    private String fileName;
    private String backgroudThumbUrl;
    private int encryptMode;
    private String username;
    private String password;

    /** Where the record is kept. */
    public enum RecordType {
        DeviceLocal, PrivateCloud, PublicCloud
    }

    /** The kind of records asked for; getDescription() is the type name sent with a query. */
    public enum RecordEventType {
        /**
         * For example, DeviceDetect.getDescription() returns "detect" and CloudHeaderDetect
         * returns "human".
         */
        All("all"), DeviceAll("all"), DeviceNormal("normal"), DeviceDetect("detect"), SaasDeviceAll("all"),
        CloudAlarmMsg("alarm"), CloudHeaderDetect("human");

        /**
         * Final and set only by the constructor, so each constant's name never changes.
         */
        private final String description;

        RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RecordType getType() {
        return type;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBackgroudThumbUrl() {
        return backgroudThumbUrl;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
