package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Tells the user that sharing with and depositing at a company need the account on the new
 * platform, which this app edition cannot move it to; the button closes it.
 */
public class UpdateTipDialog extends BaseDialogFragment {

    private Context context;

    public UpdateTipDialog() {
    }

    public UpdateTipDialog(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = context != null ? context : getActivity();
        Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(ctx).inflate(R.layout.device_update_tip_dialog, null);
        view.findViewById(R.id.device_update_tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
