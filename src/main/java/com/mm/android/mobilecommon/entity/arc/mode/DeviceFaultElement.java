package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;
import java.util.List;

/**
 * A fault of the hub that kept an area from arming, with the zones concerned.
 */
public class DeviceFaultElement implements Serializable {

    private String reason;
    private List<ZoneAbnormalElement> zoneAbnormal;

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
