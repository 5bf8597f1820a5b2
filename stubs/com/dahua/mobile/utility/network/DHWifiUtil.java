// Stands in for the maker's utility library (com.dahua.mobile.utility), which no registry serves:
// a Wi-Fi helper over android.net.wifi.WifiManager.
package com.dahua.mobile.utility.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Looks up the Wi-Fi network the phone is connected to.
 */
public class DHWifiUtil {

    private final WifiManager wifiManager;

    public DHWifiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The scan result of the connected network, or null when not connected or not in the last scan. */
    public ScanResult getCurrentScanResult() {
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        List<ScanResult> results = wifiManager.getScanResults();
        if (info == null || results == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        String bssid = info.getBSSID();
        for (ScanResult result : results) {
            if (result.SSID != null && result.SSID.equals(ssid)
                    && (bssid == null || result.BSSID == null || bssid.equalsIgnoreCase(result.BSSID))) {
                return result;
            }
        }
        return null;
    }
}
