package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/**
 * A part of an area in test mode: its SN, name, type and whether test mode is on.
 */
public class ArcTestModeBean implements Serializable {

    private String partSN;
    private String partName;
    private String partType;
    private boolean controlMode;

    public String getPartSN() {
        return partSN;
    }

    public void setPartSN(String partSN) {
        this.partSN = partSN;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getPartType() {
        return partType;
    }

    public void setPartType(String partType) {
        this.partType = partType;
    }

    public boolean getControlMode() {
        return controlMode;
    }

    public void setControlMode(boolean controlMode) {
        this.controlMode = controlMode;
    }
}
