/*
 * Shows and hides one shared progress dialog over the app's current activity. showProgressDialog
 * creates the dialog lazily and shows it at once; hindProgressDialog dismisses it and drops it, so
 * the next show builds a fresh one.
 */
package com.mm.android.phone.provider;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.behavior.ProgressDialogBehavior;
import com.mm.logic.R;

@Route(path = "/commonModule/provider/ProgressDialogProvider")
public class ProgressDialogProvider implements ProgressDialogBehavior{

    private ProgressDialogFragment dialogFragment;

    @Override
    public void hindProgressDialog() {
        if (null != dialogFragment) {
            // Allowing state loss lets the dismissal go through even after the activity has saved
            // its state.
            dialogFragment.dismissAllowingStateLoss();
            dialogFragment = null;
        }
    }

    @Override
    public void showProgressDialog() {
        if (dialogFragment == null) {
            dialogFragment = new ProgressDialogFragment();
            if(!TextUtils.isEmpty(MyApplication.getInstance().getString(R.string.common_msg_wait))) {
                dialogFragment.setProgressTip(MyApplication.getInstance().getString(R.string.common_msg_wait));
            }
        }
        // showNow attaches the fragment at once, so a repeated show sees isAdded and does nothing.
        // The current activity must be a FragmentActivity, or the cast throws.
        if (!dialogFragment.isAdded() && !dialogFragment.isVisible() && !dialogFragment.isRemoving()) {
            dialogFragment.showNow(((FragmentActivity) MyApplication.getInstance().getCurrentActivity()).getSupportFragmentManager(), "");
        }
    }

    @Override
    public void init(Context context) {

    }


}
