/*
 * Plain Serializable value for the reply to an arm request. It holds an int result code and two
 * lists: faults of the whole hub and details for each area. Each element of either list carries
 * its own list of ZoneAbnormalElement.
 */
package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of arming an area: armResult 1 when arming failed, then the faults and details.
 */
public class ArcSetModeBean implements Serializable {

    private int armResult;
    /**
     * Both lists stay null until set, and the getters return the stored list itself.
     */
    private List<DeviceFaultElement> deviceFault;
    private List<DetailElement> detail;

    public int getArmResult() {
        return armResult;
    }

    public void setArmResult(int armResult) {
        this.armResult = armResult;
    }

    public List<DeviceFaultElement> getDeviceFault() {
        return deviceFault;
    }

    public void setDeviceFault(List<DeviceFaultElement> deviceFault) {
        this.deviceFault = deviceFault;
    }

    public List<DetailElement> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailElement> detail) {
        this.detail = detail;
    }
}
