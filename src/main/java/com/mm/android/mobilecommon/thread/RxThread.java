package com.mm.android.mobilecommon.thread;

import com.mm.android.mobilecommon.utils.LogHelper;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs tasks (BaseRxOnSubscribe or any OnSubscribe) off the UI thread, each on a new thread or on
 * RxJava's shared I/O pool, and keeps their subscriptions, so that uninit stops whatever is still
 * running when its owner goes away.
 */
public class RxThread implements IThread {

    private static final String TAG = "RxThread";

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /** Runs the task on a thread of its own. */
    @Override
    public Subscription createThread(Observable.OnSubscribe task) {
        return start(task, Schedulers.newThread());
    }

    /** Runs the task on the shared pool of I/O threads. */
    public Subscription createThreadWithThreadPool(Observable.OnSubscribe task) {
        return start(task, Schedulers.io());
    }

    @SuppressWarnings("unchecked")
    private Subscription start(Observable.OnSubscribe task, Scheduler scheduler) {
        Subscription subscription = Observable.create(task)
                .subscribeOn(scheduler)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.d(TAG, "task failed: " + e.getMessage(), null);
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
        addSubscription(subscription);
        return subscription;
    }

    public void addSubscription(Subscription subscription) {
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /** Stops every task and subscription this thread still holds. */
    public void uninit() {
        subscriptions.unsubscribe();
    }
}
