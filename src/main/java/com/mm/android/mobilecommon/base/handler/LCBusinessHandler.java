package com.mm.android.mobilecommon.base.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the result of a business task on the main thread (what 1 success with the result in
 * obj, what 2 failure with the error code in arg1 and the BusinessException in obj) and hands it to
 * handleBusiness, unless the handler was cancelled first.
 */
public abstract class LCBusinessHandler extends Handler {

    private volatile boolean canceled;

    public LCBusinessHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * The context only names the caller; results still arrive on the main thread.
     */
    public LCBusinessHandler(Context context) {
        this();
    }

    public abstract void handleBusiness(Message msg);

    @Override
    public void handleMessage(Message msg) {
        if (!canceled) {
            handleBusiness(msg);
        }
    }

    /**
     * Drops every pending and later result.
     */
    public void cancle() {
        canceled = true;
        removeCallbacksAndMessages(null);
    }

    public boolean isCanceled() {
        return canceled;
    }
}
