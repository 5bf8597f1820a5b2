package com.mm.android.mobilecommon.base.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;

/**
 * A presenter's result handler. It runs handleBussiness on the main thread, and drops the result
 * once the view it was made for has been collected. The reference stays private so that
 * anonymous subclasses keep reaching their presenter's own mView.
 */
public abstract class DHBaseHandler<T extends IBaseView> extends Handler {

    private final WeakReference<T> viewReference;

    public DHBaseHandler() {
        this(null);
    }

    public DHBaseHandler(WeakReference<T> view) {
        super(Looper.getMainLooper());
        viewReference = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (viewReference != null && viewReference.get() == null) {
            return;
        }
        handleBussiness(msg);
    }

    protected abstract void handleBussiness(Message msg);
}
