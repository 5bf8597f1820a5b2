/*
 * Base class for background jobs that start themselves. The constructor submits the instance to
 * ThreadPool, and run turns any failure of runBusiness into message 2 on the caller's Handler.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.lang.ref.WeakReference;

public abstract class BusinessRunnable implements Runnable {
    /**
     * A weak reference, so a queued job does not keep the handler alive. If the handler has been
     * collected, errors are dropped.
     */
    private WeakReference<Handler> handler;

    public BusinessRunnable(Handler handler) {
        this.handler = new WeakReference<Handler>(handler);
        // run may start before a subclass constructor finishes.
        ThreadPool.submit(this);
    }

    public Handler getHandler() {
        return this.handler.get();
    }

    public void run() {
        try {
            runBusiness();
        } catch (BusinessException ex) {
            Handler handler = getHandler();
            if (handler != null) {
                if (!TextUtils.isEmpty(ex.errorDescription)) {
                    // arg1 carries errorCode and arg2 carries expandCode. The description is
                    // attached as obj only when it is non-empty.
                    handler.obtainMessage(2, ex.errorCode, ex.expandCode, ex.errorDescription).sendToTarget();
                } else {
                    handler.obtainMessage(2, ex.errorCode, ex.expandCode).sendToTarget();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                // Any other exception is reported as 2 with 1 and 1.
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }
    }

    public abstract void runBusiness() throws BusinessException;
}
