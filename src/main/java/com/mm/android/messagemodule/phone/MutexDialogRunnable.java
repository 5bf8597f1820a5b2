/*
 * SmdEnableRunnable posts this to the UI thread when enabling smart motion conflicts with another
 * device function. It asks the user to confirm, and carries the login handle and push account on
 * to MutexConfirmListener.
 */
package com.mm.android.messagemodule.phone;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.login.LoginHandle;

class MutexDialogRunnable implements Runnable {
    final SmdEnableRunnable owner;
    final LoginHandle handle;
    final String account;

    MutexDialogRunnable(SmdEnableRunnable owner, LoginHandle handle, String account) {
        this.owner = owner;
        this.handle = handle;
        this.account = account;
    }

    @Override
    public void run() {
        new CommonAlertDialog.Builder(owner.activity)
                .setMessage(R.string.smd_mutual_exclusion)
                .setPositiveButton(R.string.common_confirm, new MutexConfirmListener(this))
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }
}
