package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds its view weakly, so a pending result never keeps a closed screen alive. Presenters read
 * the view through mView.get().
 */
public class BasePresenter<T extends IBaseView> implements IBasePresenter {

    public WeakReference<T> mView;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BasePresenter(T view) {
        mView = new WeakReference<>(view);
    }

    /**
     * Keeps a running task's subscription with the presenter.
     */
    protected void addRxSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
    }
}
