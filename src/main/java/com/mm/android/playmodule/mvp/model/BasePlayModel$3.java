package com.mm.android.playmodule.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

/**
 * Background task that posts what=1 carrying the device's login handle as a Long. device, handler
 * and owner must be set before it runs.
 */
class BasePlayModel$3 extends BaseRxOnSubscribe {
    Device device;
    Handler handler;
    BasePlayModel owner;

    @Override
    public void doTask() {
        long ehome = owner.getLoginHandle(device);
        Message msg = handler.obtainMessage(1, Long.valueOf(ehome));
        msg.sendToTarget();
    }

    protected BasePlayModel$3() {
        super(null);
    }
}
