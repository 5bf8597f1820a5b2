package com.mm.android.mobilecommon.entity.cloud;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An alarm part (sensor, siren, repeater...) of a cloud alarm hub, as stored in the account's
 * database (AlarmPartDao). channelId is the id of the camera channel linked to the part, offset by
 * 1000000 like every cloud channel id; 0 when none is linked.
 */
@DatabaseTable(tableName = "alarm_parts")
public class AlarmPartEntity implements Serializable {

    public static final String COLUMN_SN = "sn";
    public static final String COLUMN_DEVICE_SN = "deviceSn";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMN_SN)
    private String sn;
    @DatabaseField(columnName = COLUMN_DEVICE_SN)
    private String deviceSn;
    @DatabaseField
    private String name;
    @DatabaseField
    private String type;
    @DatabaseField
    private String model;
    @DatabaseField
    private int channelId;
    @DatabaseField
    private boolean fullDayAlarm;
    @DatabaseField
    private String alarmType;
    @DatabaseField
    private String smartDevStatus;
    /** The part's short address on the hub; its zone is shortAddr - 1. */
    @DatabaseField
    private int shortAddr;
    /** Whether the hub has the part in test mode now (the cloud's answer; not stored). */
    private boolean testMode;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getShortAddr() {
        return shortAddr;
    }

    public void setShortAddr(int shortAddr) {
        this.shortAddr = shortAddr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /** True when a camera channel is linked to the part. */
    public boolean isChannelIdOpen() {
        return channelId > 0;
    }

    public void setFullDayAlarm(boolean fullDayAlarm) {
        this.fullDayAlarm = fullDayAlarm;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public void setSmartDevStatus(String smartDevStatus) {
        this.smartDevStatus = smartDevStatus;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
