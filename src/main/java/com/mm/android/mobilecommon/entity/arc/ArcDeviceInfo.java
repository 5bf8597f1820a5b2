/*
 * Carries one snapshot of an alarm hub's status as a serializable value, filled through setters
 * and read through getters. Numbers such as battery percent, tamper and signal strengths are
 * stored as plain ints with no range check, while the link states and the version are free
 * strings.
 */
package com.mm.android.mobilecommon.entity.arc;

import com.mm.android.mobilecommon.entity.alarmbox.SimInfoBean;
import java.io.Serializable;
import java.util.List;

/**
 * The state of an alarm hub: power (type and battery percent), tamper, the links and signals of
 * its Wi-Fi, cellular and wired networks, its SIM cards and its version.
 */
public class ArcDeviceInfo implements Serializable {

    private int powerType;
    private int batteryPercent;
    /**
     * An int, not a boolean; this class gives its values no meaning.
     */
    private int tamper;
    /**
     * Wi-Fi and cellular strengths are separate ints; each reads 0 until set, which cannot be told
     * apart from a real reading of 0.
     */
    private int wifiIntensity;
    private int cellulIntensity;
    /**
     * The three link states are strings kept as given; no set of allowed values is checked here.
     */
    private String wifiState;
    private String cellularState;
    private String ethState;
    /**
     * One entry per SIM slot, kept as the list given; null until set, so check before iterating.
     */
    private List<SimInfoBean> simInfo;
    private String version;

    public int getPowerType() {
        return powerType;
    }

    public void setPowerType(int powerType) {
        this.powerType = powerType;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public int getTamper() {
        return tamper;
    }

    public void setTamper(int tamper) {
        this.tamper = tamper;
    }

    public int getWifiIntensity() {
        return wifiIntensity;
    }

    public void setWifiIntensity(int wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public int getCellulIntensity() {
        return cellulIntensity;
    }

    public void setCellulIntensity(int cellulIntensity) {
        this.cellulIntensity = cellulIntensity;
    }

    public String getWifiState() {
        return wifiState;
    }

    public void setWifiState(String wifiState) {
        this.wifiState = wifiState;
    }

    public String getCellularState() {
        return cellularState;
    }

    public void setCellularState(String cellularState) {
        this.cellularState = cellularState;
    }

    public String getEthState() {
        return ethState;
    }

    public void setEthState(String ethState) {
        this.ethState = ethState;
    }

    public List<SimInfoBean> getSimInfo() {
        return simInfo;
    }

    public void setSimInfo(List<SimInfoBean> simInfo) {
        this.simInfo = simInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
