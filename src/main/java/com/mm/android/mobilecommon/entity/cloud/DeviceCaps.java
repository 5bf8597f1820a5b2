/*
 * Read-only capability record of an alarm hub: a list of supported sensor type names plus four
 * yes/no flags, exposed through getters only.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;
import java.util.List;

/**
 * The capabilities of an alarm hub, parsed from the device's caps JSON.
 */
public class DeviceCaps implements Serializable {

    private List<String> supSensorType;
    /**
     * There are no setters or constructor, so a flag absent from the parsed JSON keeps false, and
     * a missing sensor type list stays null.
     */
    private boolean supDisableSensor;
    private boolean supDisableLed;
    private boolean supChangNet;
    private boolean supFluxStat;

    public List<String> getSupSensorType() {
        return supSensorType;
    }

    public boolean getSupDisableSensor() {
        return supDisableSensor;
    }

    public boolean getSupDisableLed() {
        return supDisableLed;
    }

    public boolean getSupChangNet() {
        return supChangNet;
    }

    public boolean getSupFluxStat() {
        return supFluxStat;
    }
}
