/*
 * Handles the dialog's confirm button. It shows a wait dialog, then starts a new thread that runs
 * EnableSmdRunnable, so smart motion gets enabled and the push is submitted off the click handler.
 */
package com.mm.android.messagemodule.phone;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class MutexConfirmListener implements CommonAlertDialog.OnClickListener {
    final MutexDialogRunnable owner;

    MutexConfirmListener(MutexDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(CommonAlertDialog commonAlertDialog, int state) {
        PushConfigActivity activity = owner.owner.activity;
        activity.showProgressDialog(activity.getString(R.string.common_msg_wait), false);
        new Thread(new EnableSmdRunnable(this)).start();
    }
}
