package com.mm.android.mobilecommon.thread;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

import rx.Observable;
import rx.Subscriber;

/**
 * A business task for RxThread. doTask runs on a worker thread and posts its result to the
 * handler itself (what 1). When it fails, the handler gets what 2 with the error code as arg1 and
 * the BusinessException as obj, and the subscriber gets the exception through onError.
 */
public abstract class BaseRxOnSubscribe<T> implements Observable.OnSubscribe<T> {

    /**
     * Held strongly: callers keep their handler only in a local, so a weak one could be collected
     * while the task runs and its result be lost. Handlers drop results for a gone screen themselves.
     */
    private final Handler handler;

    public BaseRxOnSubscribe(Handler handler) {
        this.handler = handler;
    }

    public Handler getHander() {
        return handler;
    }

    public abstract void doTask() throws BusinessException;

    @Override
    public void call(Subscriber<? super T> subscriber) {
        try {
            doTask();
            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        } catch (BusinessException e) {
            fail(subscriber, e);
        } catch (Exception e) {
            fail(subscriber, new BusinessException(1, e.getMessage()));
        }
    }

    private void fail(Subscriber<? super T> subscriber, BusinessException e) {
        Handler target = getHander();
        if (target != null && !subscriber.isUnsubscribed()) {
            target.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
        }
        if (!subscriber.isUnsubscribed()) {
            subscriber.onError(e);
        }
    }
}
