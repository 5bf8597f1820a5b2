package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;
import java.util.List;

/**
 * An area that could not be armed, with the zones concerned.
 */
public class DetailElement implements Serializable {

    /** The number of the hub's area (from 1). */
    private int area;
    private String reason;
    private List<ZoneAbnormalElement> zoneAbnormal;

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<ZoneAbnormalElement> getZoneAbnormal() {
        return zoneAbnormal;
    }

    public void setZoneAbnormal(List<ZoneAbnormalElement> zoneAbnormal) {
        this.zoneAbnormal = zoneAbnormal;
    }
}
