/*
 * Builder collects the message, button texts and listeners. show copies them into a new dialog and
 * displays it; onCreate then inflates the layout and binds the message and both buttons from those
 * copied fields. Changing the Builder afterwards does not alter a dialog already shown. bindButton
 * serves both buttons and differs only in text, listener and the which value passed on. cancelable
 * decides whether back or an outside touch can close the dialog; autoDismiss decides whether a
 * button click closes it.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * The app's message dialog: a message and up to two buttons. A button click closes the dialog
 * and then calls its listener with which = 1 for the positive button and 0 for the negative one.
 * A button without text is hidden.
 */
public class CommonAlertDialog extends Dialog {

    public interface OnClickListener {
        void onClick(CommonAlertDialog dialog, int which);
    }

    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    /**
     * Stays true unless the dialog is built through show(false).
     */
    private boolean autoDismiss = true;

    protected CommonAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects a window feature requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_alert_dialog);
        TextView messageView = findViewById(R.id.dialog_message);
        // A null message leaves the text view empty.
        messageView.setText(message);
        bindButton((TextView) findViewById(R.id.dialog_positive), positiveText, positiveListener, 1);
        bindButton((TextView) findViewById(R.id.dialog_negative), negativeText, negativeListener, 0);
    }

    private void bindButton(TextView button, CharSequence text, final OnClickListener listener, final int which) {
        // isEmpty is true for both null and "", so an unset button is hidden with GONE and takes
        // no space.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss happens before the listener runs, so the listener can open another
                // dialog.
                if (autoDismiss) {
                    dismiss();
                }
                // A button may have text but no listener; clicking it then only closes the dialog,
                // or does nothing when autoDismiss is false.
                if (listener != null) {
                    listener.onClick(CommonAlertDialog.this, which);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Defaults to true; the value reaches the dialog only in show.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int messageId) {
            // The string is resolved at once with the builder's Context; an unknown id throws
            // Resources.NotFoundException.
            return setMessage(context.getString(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonAlertDialog show() {
            // Same as show(true): every button click closes the dialog.
            return show(true);
        }

        /**
         * autoDismiss false keeps the dialog open after a button click; the listener closes it.
         */
        public CommonAlertDialog show(boolean autoDismiss) {
            CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.message = message;
            dialog.positiveText = positiveText;
            dialog.negativeText = negativeText;
            dialog.positiveListener = positiveListener;
            dialog.negativeListener = negativeListener;
            dialog.autoDismiss = autoDismiss;
            // Applied before show so the setting is in effect from the start.
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
