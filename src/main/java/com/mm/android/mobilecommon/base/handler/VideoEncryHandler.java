package com.mm.android.mobilecommon.base.handler;

import android.os.Message;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;

/**
 * Handler for the video-encryption password requests. The task calls onStart as it begins; each
 * result first ends the request (onCompleted, where the dialog is usually hidden) and then goes to
 * handleBusinessFinally.
 */
public abstract class VideoEncryHandler<T extends IBaseView> extends DHBaseHandler<T> {

    public VideoEncryHandler(WeakReference<T> view) {
        super(view);
    }

    public void onStart() {
    }

    protected void onCompleted() {
    }

    protected abstract void handleBusinessFinally(Message msg);

    @Override
    protected void handleBussiness(Message msg) {
        onCompleted();
        handleBusinessFinally(msg);
    }
}
