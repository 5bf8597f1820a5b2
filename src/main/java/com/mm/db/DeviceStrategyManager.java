package com.mm.db;

import java.util.HashMap;
import java.util.Map;

/**
 * The connection policy that the P2P component reported for each device SN, for this run of the
 * app.
 */
public class DeviceStrategyManager {

    private static DeviceStrategyManager sInstance;

    private final Map<String, Integer> strategies = new HashMap<>();

    public static synchronized DeviceStrategyManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceStrategyManager();
        }
        return sInstance;
    }

    public synchronized void setStrategy(String sn, int strategy) {
        strategies.put(sn, strategy);
    }
}
