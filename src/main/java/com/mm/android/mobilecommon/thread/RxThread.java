package com.mm.android.mobilecommon.thread;

import com.mm.android.mobilecommon.utils.LogHelper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs BaseRxOnSubscribe tasks on RxJava's I/O threads and keeps their subscriptions, so that
 * uninit stops whatever is still running when its owner goes away.
 */
public class RxThread implements IThread {

    private static final String TAG = "RxThread";

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public Subscription createThread(BaseRxOnSubscribe task) {
        Subscription subscription = Observable.create(task)
                .subscribeOn(Schedulers.io())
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
