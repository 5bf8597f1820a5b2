package com.cloud.saas.saassdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud SDK's login component (a native library these machines lack). The app
 * only hands it the event settings to report with; they are kept here in the order received.
 */
public class LCSDK_Login {

    private static final LCSDK_Login INSTANCE = new LCSDK_Login();

    private final List<String> reportedEvents = new ArrayList<>();

    public static LCSDK_Login getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String key, int events, String type, String eventType) {
        reportedEvents.add(key + "|" + events + "|" + type + "|" + eventType);
    }
}
