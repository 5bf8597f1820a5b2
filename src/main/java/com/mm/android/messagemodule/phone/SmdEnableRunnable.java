/*
 * Enables smart motion when needed, then submits the push settings. It needs a push account and a
 * nonzero login handle; without them it only hides the progress dialog. When enabling on a device
 * with at most one channel, a function conflict that checkSmdMutex confirms hands over to
 * MutexDialogRunnable on the UI thread to ask the user. Otherwise smart motion is enabled
 * directly, and the push is submitted only if that succeeds. Disabling, or a device with more
 * channels, goes straight to submitPush.
 */
package com.mm.android.messagemodule.phone;

import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.HashMap;

class SmdEnableRunnable implements Runnable {
    final PushConfigActivity activity;
    final boolean enable;
    /**
     * Passed through unchanged to submitPush on every path that submits.
     */
    final HashMap params;

    SmdEnableRunnable(PushConfigActivity activity, boolean enable, HashMap params) {
        this.activity = activity;
        this.enable = enable;
        this.params = params;
    }

    @Override
    public void run() {
        String account = ProviderManager.getAppProvider().getPushAccount(activity);
        if (TextUtils.isEmpty(account)) {
            activity.hideProgressDialog();
            return;
        }
        LoginHandle handle = activity.loginDevice();
        // A zero handle ends the run with no toast and nothing submitted.
        if (handle.handle == 0) {
            activity.hideProgressDialog();
            return;
        }
        if (enable && activity.device.getChannelCount() <= 1) {
            if (activity.hasSmdFuncConflict(handle.handle)) {
                if (activity.checkSmdMutex(handle.handle)) {
                    activity.hideProgressDialog();
                    // The progress dialog is hidden before the dialog is posted;
                    // MutexConfirmListener shows a new one if the user confirms.
                    activity.runOnUiThread(new MutexDialogRunnable(this, handle, account));
                } else {
                    boolean isSuccess = activity.enableSmartMotion(handle.handle);
                    if (isSuccess) {
                        activity.submitPush(handle.handle, account, params);
                    } else {
                        activity.hideProgressDialog();
                        activity.showToastInfo(R.string.smd_enable_failed, Toast.LENGTH_SHORT);
                    }
                }
            } else {
                boolean isSuccess = activity.enableSmartMotion(handle.handle);
                if (isSuccess) {
                    activity.submitPush(handle.handle, account, params);
                } else {
                    activity.hideProgressDialog();
                    activity.showToastInfo(R.string.smd_enable_failed, Toast.LENGTH_SHORT);
                }
            }
        } else {
            activity.submitPush(handle.handle, account, params);
        }
    }
}
