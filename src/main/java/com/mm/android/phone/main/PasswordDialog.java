/*
 * Dialog with new and confirm password fields, each with an eye icon that toggles between masked
 * and plain text. The constructor sets up the window and binds the views and their listeners; OK
 * passes both trimmed entries to the registered listener without closing, and Cancel notifies the
 * listener and then dismisses. dismiss is overridden so each close empties both fields and masks
 * them again, leaving the dialog ready to be shown again.
 */
package com.mm.android.phone.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.AMCREST2.R;

public class PasswordDialog extends Dialog {

    private ImageView newPasswordEye, confirmPasswordEye;
    private EditText newPasswordEdit, confirmPasswordEdit;
    private TextView okButton, cancelButton;
    private PasswordDialogOnBtnClick listener;

    public PasswordDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView; the colour 0 drawable
        // makes the window background transparent so only the layout's own background shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.password_dialog_layout);
        bindViews();
    }

    /**
     * Optional: with no listener OK does nothing and Cancel only dismisses.
     */
    public void setPasswordDialogOnBtnClick(PasswordDialogOnBtnClick listener) {
        this.listener = listener;
    }

    private void bindViews() {
        TextView title = (TextView) findViewById(com.mm.logic.R.id.title);
        LinearLayout confirmPwdLayout = (LinearLayout) findViewById(R.id.confirmPwdLayout);

        newPasswordEdit = (EditText) findViewById(R.id.password_new_text);
        confirmPasswordEdit = (EditText) findViewById(R.id.password_confirm_text);
        newPasswordEye = (ImageView) findViewById(R.id.newPasswordEye);
        confirmPasswordEye = (ImageView) findViewById(R.id.confirmPasswordEye);
        okButton = (TextView) findViewById(R.id.okBtn);
        cancelButton = (TextView) findViewById(R.id.cancelBtn);

        newPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the transformation method moves the cursor, so its position is saved
                // here and restored after the switch. The icon's selected state stands for plain
                // text being shown.
                int selInt = newPasswordEdit.getSelectionStart();
                if (newPasswordEye.isSelected()) {
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEye.setSelected(false);
                } else {
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordEye.setSelected(true);
                }
                Editable etext = newPasswordEdit.getText();
                Selection.setSelection(etext, selInt);
            }
        });
        confirmPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selInt = confirmPasswordEdit.getSelectionStart();
                if (confirmPasswordEye.isSelected()) {
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(false);
                } else {
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(true);
                }
                Editable etext = confirmPasswordEdit.getText();
                Selection.setSelection(etext, selInt);
            }
        });
        // Does not dismiss: the listener checks the values and closes the dialog when it chooses.
        // Both strings are trimmed and may be empty.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.onConfirm(newPasswordEdit.getText().toString().trim(), confirmPasswordEdit.getText().toString().trim());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Runs on every close that goes through dismiss; the fields are cleared and any plain-text
     * field is masked again so a reopened dialog starts empty and hidden.
     */
    @Override public void dismiss() {
        super.dismiss();
        newPasswordEdit.setText("");
        confirmPasswordEdit.setText("");
        if (newPasswordEye.isSelected()) {
            newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswordEye.setSelected(false);
        }
        if (confirmPasswordEye.isSelected()) {
            confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEye.setSelected(false);
        }
    }

    public interface PasswordDialogOnBtnClick {
        /**
         * Receives the trimmed new and confirm values as typed; checking that they match is left
         * to the implementer.
         */
        void onConfirm(String newPwd, String confirmPwd);
        void onCancel();
    }
}
