/*
 * Centered dialog whose two buttons report to an OnReloginEventListener; the caller puts it into
 * the running state with setRelogining(true) and brings it back with resetView. The relogining
 * flag is the only state the buttons read, and updateView applies it to both buttons at once.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * Asked when the account's sign-in ran out: sign in again with the saved account, or drop the
 * saved sign-in. While the new sign-in runs, the buttons are off and the dialog says so.
 */
public class ReloginAccountDialog extends BaseCenterDialog<ReloginAccountDialog> implements View.OnClickListener {

    public interface OnReloginEventListener {
        void onClearLoginInfo();

        void onRelogin();
    }

    private OnReloginEventListener listener;
    /**
     * Kept apart from the views so setRelogining can be called before onCreateView; the flag is
     * applied once the buttons exist.
     */
    private boolean relogining;
    private TextView reloginButton;
    private TextView clearButton;

    public ReloginAccountDialog(Context context) {
        super(context);
    }

    public void setOnReloginEventListener(OnReloginEventListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.device_relogin_account_dialog, null);
        reloginButton = view.findViewById(R.id.device_relogin_confirm);
        clearButton = view.findViewById(R.id.device_relogin_clear);
        reloginButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        updateView();
        return view;
    }

    public void setRelogining(boolean relogining) {
        this.relogining = relogining;
        updateView();
    }

    /** Back to the question, as before a sign-in was tried. */
    public void resetView() {
        setRelogining(false);
    }

    private void updateView() {
        // The buttons are null until onCreateView has run, which then calls this again to apply
        // the stored flag.
        if (reloginButton == null) {
            return;
        }
        reloginButton.setText(relogining ? R.string.device_relogin_running : R.string.device_relogin_confirm);
        reloginButton.setEnabled(!relogining);
        clearButton.setEnabled(!relogining);
    }

    @Override
    public void onClick(View v) {
        // With no listener set a click does nothing, and Clear does not even close the dialog.
        if (listener == null) {
            return;
        }
        // Relogin leaves the dialog open, so it can show the running text and disabled buttons
        // while the caller signs in.
        if (v.getId() == R.id.device_relogin_confirm) {
            listener.onRelogin();
        } else if (v.getId() == R.id.device_relogin_clear) {
            // The dialog is closed first, before the listener runs.
            dismiss();
            listener.onClearLoginInfo();
        }
    }
}
