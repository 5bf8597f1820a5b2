/*
 * Builder.show() displays the dialog it filled, and onCreate then copies the message, password
 * field, previous error and button texts into the layout once. Only the positive button reports
 * back, choosing between onEditClick and onClick according to editMode. The negative button only
 * dismisses and reports nothing through OnClickListener, and the Builder has no way to give it a
 * listener.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * Message dialog that can ask for a password. In edit mode it shows a password field (and the
 * error of a previous try, if any), and the positive button hands the typed password to
 * onEditClick; otherwise the positive button calls onClick(dialog, 1). Either button closes the
 * dialog.
 */
public class CommonEnterPasswordDialog extends Dialog {

    public interface OnClickListener {
        void onClick(CommonEnterPasswordDialog dialog, int which);

        /**
         * Receives the field's text exactly as typed, which may be empty; nothing here checks it.
         */
        void onEditClick(String password);
    }

    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private OnClickListener positiveListener;
    private boolean editMode;
    /**
     * Shown only together with the password field. A value set while editMode is false stays
     * hidden.
     */
    private CharSequence errorMessage;

    protected CommonEnterPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_enter_password);
        ((TextView) findViewById(R.id.enter_password_message)).setText(message);
        final EditText passwordEdit = findViewById(R.id.enter_password_edit);
        passwordEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        TextView errorView = findViewById(R.id.enter_password_error);
        errorView.setText(errorMessage);
        // Visible only when both conditions hold. For example, editMode true with errorMessage
        // "wrong" shows it, while editMode true with null or "" hides it.
        errorView.setVisibility(editMode && !TextUtils.isEmpty(errorMessage) ? View.VISIBLE : View.GONE);
        TextView negative = findViewById(R.id.enter_password_negative);
        negative.setText(negativeText);
        // A negative button without text is hidden, but its dismiss handler is still attached.
        negative.setVisibility(TextUtils.isEmpty(negativeText) ? View.GONE : View.VISIBLE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView positive = findViewById(R.id.enter_password_positive);
        positive.setText(positiveText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is read after dismiss; this works because passwordEdit is a
                // captured view reference that dismissing does not clear.
                dismiss();
                if (positiveListener == null) {
                    return;
                }
                // Exactly one callback runs per positive click: onEditClick in edit mode,
                // onClick(dialog, 1) otherwise.
                if (editMode) {
                    positiveListener.onEditClick(passwordEdit.getText().toString());
                } else {
                    positiveListener.onClick(CommonEnterPasswordDialog.this, 1);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final CommonEnterPasswordDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new CommonEnterPasswordDialog(context);
        }

        public Builder setMessage(int messageId) {
            dialog.message = context.getString(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            dialog.positiveText = context.getString(textId);
            dialog.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId) {
            dialog.negativeText = context.getString(textId);
            return this;
        }

        public Builder setIsEditMode(boolean editMode) {
            dialog.editMode = editMode;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            dialog.errorMessage = errorMessage;
            return this;
        }

        /**
         * Shows and returns in one step, so there is no separate create(). Settings changed on the
         * Builder after this are not reflected on screen.
         */
        public CommonEnterPasswordDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
