package com.mm.android.mobilecommon.base;

import android.content.Context;

import com.mm.android.mobilecommon.thread.RxThread;

/**
 * Base of the routed providers that run their work on a worker thread: uninit stops every task
 * that mRxThread still runs.
 */
public abstract class BaseProvider implements IBaseProvider {

    protected RxThread mRxThread = new RxThread();

    @Override
    public void init(Context context) {
    }

    @Override
    public void uninit() {
        mRxThread.uninit();
    }
}
