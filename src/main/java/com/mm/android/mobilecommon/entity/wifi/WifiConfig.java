package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;
import java.util.List;

/**
 * The Wi-Fi settings of a device: the networks it sees (WLan).
 */
public class WifiConfig implements Serializable {

    private List<WifiInfo> WLan;

    public List<WifiInfo> getWLan() {
        return WLan;
    }

    public void setWLan(List<WifiInfo> WLan) {
        this.WLan = WLan;
    }
}
