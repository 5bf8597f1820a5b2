package com.mm.android.mobilecommon.thread;

import rx.Observable;
import rx.Subscription;

/**
 * Runs business tasks off the UI thread.
 */
public interface IThread {

    /** Starts the task on a worker thread; the subscription stops it. */
    Subscription createThread(Observable.OnSubscribe task);
}
