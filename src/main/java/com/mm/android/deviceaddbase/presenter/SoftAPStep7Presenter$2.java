package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;

import com.mm.android.deviceaddbase.constract.SoftAPStep7Constract;

class SoftAPStep7Presenter$2 extends Handler {
    SoftAPStep7Presenter presenter;

    SoftAPStep7Presenter$2() {
    }

    public void handleMessage(Message msg) {
        ((SoftAPStep7Constract.View) presenter.mView.get()).hideProgressDialog();

        // what == 0 shows success. Every other value shows the login failure.
        if (msg.what == 0) {
            ((SoftAPStep7Constract.View) presenter.mView.get()).showSuccess();
        } else {
            ((SoftAPStep7Constract.View) presenter.mView.get()).showLoginFailed();
        }
    }
}
