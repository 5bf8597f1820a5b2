package com.mm.android.phone.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mm.android.mobilecommon.utils.LogUtil;

/**
 * The main screen's binding to the multi-login listener service, kept from create to destroy.
 */
class ListenerConn implements ServiceConnection {
    private IBinder binder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        LogUtil.d("ListenerConn", "multi-login listener connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
        LogUtil.d("ListenerConn", "multi-login listener disconnected");
    }
}
