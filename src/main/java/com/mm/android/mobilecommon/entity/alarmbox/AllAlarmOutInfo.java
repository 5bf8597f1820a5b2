/*
 * Gathers the results of reading a device's alarm outputs through several SDK queries into one
 * serializable value. Each query has its own group of three fields: a flag set when it was tried,
 * an int result, and the data it returned (a list or an SDK array). A reader checks a group's flag
 * first, then its result, and only then its data.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The alarm outputs of a device, read in four ways (alarm light, switch, three state, alarm box);
 * each way has a flag telling it was read and the SDK result of reading it (0: success).
 */
public class AllAlarmOutInfo implements Serializable {

    private boolean hasAlarmLightMode;
    /**
     * Ints default to 0, which the class comment treats as success, so a result is meaningful only
     * when the matching has flag is true.
     */
    private int alarmLightModeResult;
    /**
     * Stays null until set, so a reader that skips the flag check may meet null here.
     */
    private ArrayList<AlarmHornInfo> alarmLightOutStates;
    /**
     * The flag defaults to false, so a group never filled in reads as not tried.
     */
    private boolean hasSwithMode;
    private int swithModeResult;
    /**
     * SDK arrays are stored as given, not copied, so changes made to the array after the setter
     * show through here.
     */
    private ALARM_CONTROL[] alarmCtrol;
    private boolean hasThreeMode;
    private int threeModeResult;
    private TRIGGER_MODE_CONTROL[] alarmTriggerMode;
    private boolean hasAlarmboxMode;
    private int alarmboxModeResult;
    /**
     * Lists are kept by reference as well, and must hold serializable objects for this class to
     * serialize.
     */
    private ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates;

    public boolean isHasAlarmLightMode() {
        return hasAlarmLightMode;
    }

    public void setHasAlarmLightMode(boolean hasAlarmLightMode) {
        this.hasAlarmLightMode = hasAlarmLightMode;
    }

    public int getAlarmLightModeResult() {
        return alarmLightModeResult;
    }

    public void setAlarmLightModeResult(int alarmLightModeResult) {
        this.alarmLightModeResult = alarmLightModeResult;
    }

    public ArrayList<AlarmHornInfo> getAlarmLightOutStates() {
        return alarmLightOutStates;
    }

    public void setAlarmLightOutStates(ArrayList<AlarmHornInfo> alarmLightOutStates) {
        this.alarmLightOutStates = alarmLightOutStates;
    }

    public boolean isHasSwithMode() {
        return hasSwithMode;
    }

    public void setHasSwithMode(boolean hasSwithMode) {
        this.hasSwithMode = hasSwithMode;
    }

    public int getSwithModeResult() {
        return swithModeResult;
    }

    public void setSwithModeResult(int swithModeResult) {
        this.swithModeResult = swithModeResult;
    }

    public ALARM_CONTROL[] getAlarmCtrol() {
        return alarmCtrol;
    }

    public void setAlarmCtrol(ALARM_CONTROL[] alarmCtrol) {
        this.alarmCtrol = alarmCtrol;
    }

    public boolean isHasThreeMode() {
        return hasThreeMode;
    }

    public void setHasThreeMode(boolean hasThreeMode) {
        this.hasThreeMode = hasThreeMode;
    }

    public int getThreeModeResult() {
        return threeModeResult;
    }

    public void setThreeModeResult(int threeModeResult) {
        this.threeModeResult = threeModeResult;
    }

    public TRIGGER_MODE_CONTROL[] getAlarmTriggerMode() {
        return alarmTriggerMode;
    }

    public void setAlarmTriggerMode(TRIGGER_MODE_CONTROL[] alarmTriggerMode) {
        this.alarmTriggerMode = alarmTriggerMode;
    }

    public boolean isHasAlarmboxMode() {
        return hasAlarmboxMode;
    }

    public void setHasAlarmboxMode(boolean hasAlarmboxMode) {
        this.hasAlarmboxMode = hasAlarmboxMode;
    }

    public int getAlarmboxModeResult() {
        return alarmboxModeResult;
    }

    public void setAlarmboxModeResult(int alarmboxModeResult) {
        this.alarmboxModeResult = alarmboxModeResult;
    }

    public ArrayList<AlarmboxAlarmOutInfo> getExAlarmOutputStates() {
        return exAlarmOutputStates;
    }

    public void setExAlarmOutputStates(ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates) {
        this.exAlarmOutputStates = exAlarmOutputStates;
    }
}
