package com.mm.android.mobilecommon.thread;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A business task that starts on a worker thread as soon as it is made. doBusiness posts its
 * result to the handler itself (what 1); when it fails, the handler gets what 2 with the error
 * code as arg1 and the BusinessException as obj.
 */
public abstract class BusinessRunnable implements Runnable {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /**
     * Held strongly: callers keep their handler only in a local, so a weak one could be collected
     * while the task runs and its result be lost. Handlers drop results for a gone screen themselves.
     */
    private final Handler handler;

    public BusinessRunnable(Handler handler) {
        this.handler = handler;
        POOL.execute(this);
    }

    public Handler getHander() {
        return handler;
    }

    public abstract void doBusiness() throws BusinessException;

    @Override
    public void run() {
        try {
            doBusiness();
        } catch (BusinessException e) {
            fail(e);
        } catch (RuntimeException e) {
            fail(new BusinessException(1, e.getMessage()));
        }
    }

    private void fail(BusinessException e) {
        Handler target = getHander();
        if (target != null) {
            target.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
        }
    }
}
