package com.mm.android.devicemodule.devicebase.helper;

/**
 * The device part's state for the running process: whether the cloud device list is being
 * fetched (set by the application from QueryDeviceListEvent) and whether the app runs in local
 * mode, which leaves the cloud devices out of the lists.
 */
public class DeviceRuntime {

    private static DeviceRuntime instance;

    private volatile boolean queryingDevices;
    private volatile boolean localMode;

    public static synchronized DeviceRuntime getInstance() {
        if (instance == null) {
            instance = new DeviceRuntime();
        }
        return instance;
    }

    public boolean isQueryingDevices() {
        return queryingDevices;
    }

    public void setQueryingDevices(boolean queryingDevices) {
        this.queryingDevices = queryingDevices;
    }

    public boolean isLocalMode() {
        return localMode;
    }
}
