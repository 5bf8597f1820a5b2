package com.mm.android.mobilecommon.mm.db;

import java.util.HashMap;
import java.util.Map;

/**
 * Which devices the P2P login reached through a TCP relay, by device id, for this run of the app.
 */
public class TcpRelayCache {

    private static TcpRelayCache sInstance;

    private final Map<String, Boolean> relays = new HashMap<>();

    public static synchronized TcpRelayCache newInstance() {
        if (sInstance == null) {
            sInstance = new TcpRelayCache();
        }
        return sInstance;
    }

    public synchronized void setTcpRelayInfo(String deviceId, boolean isTcpRelay) {
        relays.put(deviceId, isTcpRelay);
    }

    public synchronized boolean getTcpRelayInfoByDeviceId(String deviceId) {
        Boolean isTcpRelay = relays.get(deviceId);
        return isTcpRelay != null && isTcpRelay;
    }
}
