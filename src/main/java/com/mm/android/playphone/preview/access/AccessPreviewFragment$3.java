package com.mm.android.playphone.preview.access;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.playmodule.mvp.presenter.AccessPreviewPresenter;

/**
 * Forwards a confirm click to the fragment's presenter with the stored position. Both fields must
 * be set before the dialog is shown, and which is ignored.
 */
class AccessPreviewFragment$3 implements CommonAlertDialog.OnClickListener {
    AccessPreviewFragment fragment;
    int position;

    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        ((AccessPreviewPresenter) fragment.mPresenter).onDialogConfirm(position);
    }
}
