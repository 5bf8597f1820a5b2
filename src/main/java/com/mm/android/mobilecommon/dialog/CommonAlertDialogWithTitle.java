/*
 * Follows the same flow as CommonAlertDialog: Builder stores texts and listeners, show copies them
 * into a new dialog and displays it, and onCreate binds them to the same common_alert_dialog
 * layout, here also filling a title view. Unlike CommonAlertDialog, each button click always
 * dismisses the dialog. There is no cancelable setting, so the Dialog default applies. Texts are
 * given as resource ids, except the message, which may also be a CharSequence.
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
 * CommonAlertDialog with a title line above the message. A button click closes the dialog and
 * then calls its listener (which = 1 positive, 0 negative); a button without text is hidden.
 */
public class CommonAlertDialogWithTitle extends Dialog {

    public interface OnClickListener {
        void onClick(CommonAlertDialogWithTitle dialog, int which);
    }

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    protected CommonAlertDialogWithTitle(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_alert_dialog);
        TextView titleView = findViewById(R.id.dialog_title);
        // A title is shown only when set; without one the view keeps whatever visibility the
        // layout gives it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        bindButton((TextView) findViewById(R.id.dialog_positive), positiveText, positiveListener, 1);
        bindButton((TextView) findViewById(R.id.dialog_negative), negativeText, negativeListener, 0);
    }

    private void bindButton(TextView button, CharSequence text, final OnClickListener listener, final int which) {
        // Null or empty text hides the button with GONE, so a dialog with only a positive button
        // shows just that one.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, with no way to turn this off; the listener runs afterwards.
                dismiss();
                // A null listener is allowed; the click then only closes the dialog.
                if (listener != null) {
                    listener.onClick(CommonAlertDialogWithTitle.this, which);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The title string is resolved right away; an unknown resource id throws
         * Resources.NotFoundException.
         */
        public Builder setTile(int titleId) {
            title = context.getString(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            // Only a resource id is accepted here; getString turns it into the button text when
            // the builder is set up.
            positiveText = context.getString(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            negativeText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        /**
         * Each call creates and shows a new dialog from the current builder values.
         */
        public CommonAlertDialogWithTitle show() {
            CommonAlertDialogWithTitle dialog = new CommonAlertDialogWithTitle(context);
            dialog.title = title;
            dialog.message = message;
            dialog.positiveText = positiveText;
            dialog.negativeText = negativeText;
            dialog.positiveListener = positiveListener;
            dialog.negativeListener = negativeListener;
            // The first show triggers onCreate, which reads the fields copied just above.
            dialog.show();
            return dialog;
        }
    }
}
