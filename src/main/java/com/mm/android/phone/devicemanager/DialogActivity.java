package com.mm.android.phone.devicemanager;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * A window-less page that shows the "message" extra as a dialog and closes with it.
 */
public class DialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra("message"))
                .setPositiveButton(com.mm.logic.R.string.common_button_know, null)
                .show();
        dialog.setOnDismissListener(d -> finish());
    }
}
