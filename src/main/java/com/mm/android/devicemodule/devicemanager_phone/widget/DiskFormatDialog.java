/*
 * Centered dialog with a password field and two buttons: Cancel only closes it, while Format
 * closes it and then passes the field's text to the listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * Asks for the device password before the disks are formatted (formatting erases every
 * recording); Format hands the typed password to the listener and closes the dialog.
 */
public class DiskFormatDialog extends BaseCenterDialog<DiskFormatDialog> {
    public interface OnFormatDisksListener {
        void onFormatConfirmed(String pwd);
    }

    private OnFormatDisksListener listener;

    public DiskFormatDialog(Context context) {
        super(context);
    }

    public void setOnFormatDisksListener(OnFormatDisksListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.devset_disk_format_dialog, null);
        // Final so both click handlers can read it; the text is read at the moment Format is
        // pressed.
        final EditText password = (EditText) view.findViewById(R.id.format_password);
        view.findViewById(R.id.format_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.format_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, empty or not, and checking it is left to the
                // listener; without a listener Format just closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onFormatConfirmed(password.getText().toString());
                }
            }
        });
        return view;
    }
}
