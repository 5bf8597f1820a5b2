/*
 * Runs on the worker thread that MutexConfirmListener starts once the user accepts the
 * mutual-exclusion dialog. It enables smart motion over the saved login handle and, if that works,
 * submits the push settings; otherwise it hides the progress dialog and shows a failure toast.
 */
package com.mm.android.messagemodule.phone;

import android.widget.Toast;

import com.mm.android.messagemodule.R;

class EnableSmdRunnable implements Runnable {
    private final MutexConfirmListener owner;

    EnableSmdRunnable(MutexConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean isSuccess = owner.owner.owner.activity.enableSmartMotion(owner.owner.handle.handle);

        if (isSuccess) {
            MutexDialogRunnable dialogRunnable = owner.owner;
            SmdEnableRunnable enableRunnable = dialogRunnable.owner;
            enableRunnable.activity.submitPush(dialogRunnable.handle.handle, dialogRunnable.account, enableRunnable.params);
        } else {
            owner.owner.owner.activity.hideProgressDialog();
            owner.owner.owner.activity.showToastInfo(R.string.smd_enable_failed, Toast.LENGTH_SHORT);
        }
    }
}
