package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;

import com.mm.android.deviceaddbase.constract.SoftAPStep7ErrorConstract;

class SoftAPStep7ErrorPresenter$2 extends Handler {
    SoftAPStep7ErrorPresenter presenter;

    SoftAPStep7ErrorPresenter$2() {
    }

    public void handleMessage(Message msg) {
        ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).hideProgressDialog();

        // Only what == 0 opens the error dialog. Other values just hide the progress dialog.
        if (msg.what == 0) {
            ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).showErrorDialog();
        }
    }
}
