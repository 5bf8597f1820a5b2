package com.mm.android.mobilecommon.mm.db;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

/**
 * An alarm box (types 2 and 3) with its parts (zones and detectors), which AlarmPartManager keeps.
 */
public class AlarmBoxDevice extends Device {

    private ArrayList<AlarmPart> childDevices;

    public ArrayList<AlarmPart> getChildDevices() {
        return childDevices;
    }

    public void setChildDevices(ArrayList<AlarmPart> childDevices) {
        this.childDevices = childDevices;
    }
}
