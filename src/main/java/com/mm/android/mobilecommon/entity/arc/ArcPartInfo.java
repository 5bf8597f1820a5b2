/*
 * Describes one part of an alarm hub as a serializable value: identity strings (name, sensor,
 * input and alarm types), state (device status, signal strength, power check) and local options
 * (LEDs, alarm duration, beep volume). Every field has a plain getter and setter with no checks,
 * so values pass through as received.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/**
 * The settings and state of one alarm hub part.
 */
public class ArcPartInfo implements Serializable {

    private String name;
    private String sensorType;
    private String inputType;
    private String alarmType;
    private boolean fullDayAlarm;
    private String smartDevStatus;
    private boolean ledEnable;
    /**
     * Signal strength as an int; no sign or range is fixed here, and unset it reads 0.
     */
    private int rssi;
    /**
     * An int rather than a boolean; this class defines none of its values.
     */
    private int exPowerCheck;
    private boolean alarmLedIndication;
    /**
     * A bare int; the unit is not fixed in this class, and 0 is also what an unset value reads.
     */
    private int duration;
    private boolean ledIndication;
    /**
     * Volume is stored unchecked, so a caller must keep it within what the part accepts.
     */
    private int beepVolume;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public boolean isFullDayAlarm() {
        return fullDayAlarm;
    }

    public void setFullDayAlarm(boolean fullDayAlarm) {
        this.fullDayAlarm = fullDayAlarm;
    }

    public String getSmartDevStatus() {
        return smartDevStatus;
    }

    public void setSmartDevStatus(String smartDevStatus) {
        this.smartDevStatus = smartDevStatus;
    }

    /**
     * Unlike isFullDayAlarm and isLedIndication, this boolean and alarmLedIndication are read
     * through a get prefix.
     */
    public boolean getLedEnable() {
        return ledEnable;
    }

    public void setLedEnable(boolean ledEnable) {
        this.ledEnable = ledEnable;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getExPowerCheck() {
        return exPowerCheck;
    }

    public void setExPowerCheck(int exPowerCheck) {
        this.exPowerCheck = exPowerCheck;
    }

    public boolean getAlarmLedIndication() {
        return alarmLedIndication;
    }

    public void setAlarmLedIndication(boolean alarmLedIndication) {
        this.alarmLedIndication = alarmLedIndication;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isLedIndication() {
        return ledIndication;
    }

    public void setLedIndication(boolean ledIndication) {
        this.ledIndication = ledIndication;
    }

    public int getBeepVolume() {
        return beepVolume;
    }

    public void setBeepVolume(int beepVolume) {
        this.beepVolume = beepVolume;
    }
}
