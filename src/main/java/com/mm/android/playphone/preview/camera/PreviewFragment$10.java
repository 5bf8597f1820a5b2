package com.mm.android.playphone.preview.camera;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Confirm button: opens app settings from the fragment's activity. The fragment must be set first.
 */
class PreviewFragment$10 implements CommonAlertDialog.OnClickListener {

    PreviewFragment fragment;

    @Override
    public void onClick(CommonAlertDialog customAlertDialog, int i) {
        ProviderManager.getSettingProvider().goAppSettings(fragment.getActivity());

    }
}
