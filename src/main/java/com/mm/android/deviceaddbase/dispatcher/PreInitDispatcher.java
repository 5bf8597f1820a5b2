package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.utils.StringUtility;

/**
 * Looks on the LAN for the device of the flow before it is initialised: what 1 with its
 * DEVICE_NET_INFO_EX when it still needs a password, 3 when it is ready, 2 when none answered.
 */
public class PreInitDispatcher {

    private static final int SEARCH_TIME = 5000;
    private final Handler handler;
    private volatile Thread search;

    public PreInitDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void startSearch() {
        final String sn = AddDeviceModel.getInstance().getSn();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DEVICE_NET_INFO_EX info = AddDeviceModel.searchDevice(sn, SEARCH_TIME);
                if (search != Thread.currentThread()) {
                    return;
                }
                if (info != null) {
                    // the pages after the search reach the device at this address (and name it
                    // by its serial, unknown when its kind came from the type list)
                    AddDeviceModel.getInstance().setIp(StringUtility.byteArray2String(info.szIP));
                    AddDeviceModel.getInstance().setSn(StringUtility.byteArray2String(info.szSerialNo));
                }
                if (info == null) {
                    handler.obtainMessage(2).sendToTarget();
                } else if (isUninitialized(info)) {
                    handler.obtainMessage(1, info).sendToTarget();
                } else {
                    handler.obtainMessage(3, info).sendToTarget();
                }
            }
        });
        search = thread;
        thread.start();
    }

    public void stopSearch() {
        search = null;
    }

    /** Bits 0-1 of byInitStatus: 1 means the device has no password yet. */
    public static boolean isUninitialized(DEVICE_NET_INFO_EX info) {
        return (info.byInitStatus & 0x03) == 1;
    }
}
