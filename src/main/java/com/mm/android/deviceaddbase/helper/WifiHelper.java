package com.mm.android.deviceaddbase.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The phone's Wi-Fi during a SoftAP add: joining the device's hotspot, keeping the app's traffic
 * on it while the phone has no internet there, and going back to the phone's own network after.
 */
public class WifiHelper {

    /** The network the phone was on before it joined a device's hotspot (-1: none). */
    private static int previousNetworkId = -1;
    private static int hotspotNetworkId = -1;

    private static Context appContext() {
        return ProviderManager.getAppProvider().getAppContext();
    }

    private static WifiManager wifiManager() {
        return (WifiManager) appContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static WifiInfo getConnectedWifiInfo() {
        return wifiManager().getConnectionInfo();
    }

    public static WifiInfo getCurrentWifiInfo() {
        return getConnectedWifiInfo();
    }

    public static void openWifi() {
        WifiManager manager = wifiManager();
        if (!manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
        }
    }

    public static void disconnectCurrentWifi() {
        WifiInfo info = getConnectedWifiInfo();
        if (info != null && info.getNetworkId() != -1 && info.getNetworkId() != hotspotNetworkId) {
            previousNetworkId = info.getNetworkId();
        }
        wifiManager().disconnect();
    }

    /** Joins the named Wi-Fi (an open one when pwd is empty); false when the phone refuses it. */
    public static boolean connectWifi(String ssid, String pwd) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (pwd == null || pwd.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
        }
        WifiManager manager = wifiManager();
        int id = manager.addNetwork(config);
        if (id == -1) {
            return false;
        }
        hotspotNetworkId = id;
        return manager.enableNetwork(id, true);
    }

    /** Sends the app's traffic over the Wi-Fi (the device's hotspot has no internet). */
    public static void bindWifiNetwork(Context context) {
        ConnectivityManager manager = connectivity(context);
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities caps = manager.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                manager.bindProcessToNetwork(network);
                return;
            }
        }
    }

    public static void bindNetwork(Activity activity) {
        bindWifiNetwork(activity);
    }

    /** The app's traffic goes back to the phone's default network. */
    public static void clearNetwork(Context context) {
        connectivity(context).bindProcessToNetwork(null);
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Leaves the device's hotspot and goes back to the phone's own network. */
    public static void restoreWifi(Context context) {
        clearNetwork(context);
        WifiManager manager = wifiManager();
        if (hotspotNetworkId != -1) {
            manager.removeNetwork(hotspotNetworkId);
            hotspotNetworkId = -1;
        }
        if (previousNetworkId != -1) {
            manager.enableNetwork(previousNetworkId, true);
            previousNetworkId = -1;
        }
    }

    public static void resetWifi(Activity activity) {
        restoreWifi(activity);
    }
}
