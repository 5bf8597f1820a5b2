/*
 * Shows a shared progress dialog for an RxJava subscription and turns any error into an integer
 * code plus a description for subclasses. The dialog is looked up through an ARouter path on every
 * callback. It is shown in onStart and hidden in onCompleted or onError. Subclasses supply onNext
 * and the two-argument onError.
 */
package com.mm.android.mobilecommon.rxjava;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.behavior.ProgressDialogBehavior;
import com.mm.android.mobilecommon.exception.BusinessException;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        ProgressDialogBehavior progressDialogBehavior = (ProgressDialogBehavior)
                (ARouter.getInstance().build("/commonModule/provider/ProgressDialogProvider").navigation());
        progressDialogBehavior.hindProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        ProgressDialogBehavior progressDialogBehavior = (ProgressDialogBehavior)
                (ARouter.getInstance().build("/commonModule/provider/ProgressDialogProvider").navigation());
        progressDialogBehavior.hindProgressDialog();
        // Only the cause is examined, not the exception itself, and the class must be exactly
        // BusinessException, so a subclass of it falls through to the generic branch.
        Throwable throwable = e.getCause();
        if (throwable != null && throwable.getClass() == BusinessException.class) {
            BusinessException businessException = (BusinessException) throwable;
            onError(businessException.errorCode, businessException.errorDescription);
        } else {
            // Any other failure is reported with code 1 and the outer exception's localized
            // message, which can be null.
            onError(1, e.getLocalizedMessage());
        }
    }

    public abstract void onError(int errorCode, String errorDescription);

    @Override
    public void onStart() {
        ProgressDialogBehavior progressDialogBehavior = (ProgressDialogBehavior)
                (ARouter.getInstance().build("/commonModule/provider/ProgressDialogProvider").navigation());
        progressDialogBehavior.showProgressDialog();
    }

}
