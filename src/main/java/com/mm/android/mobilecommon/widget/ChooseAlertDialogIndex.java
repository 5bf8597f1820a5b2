/*
 * A dialog whose message, check text, button texts and listeners are kept in fields and applied
 * only in onCreate, so they must be set before the dialog is first shown. A button with empty text
 * is hidden. A button with text but no listener just dismisses the dialog.
 */
package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * Message dialog with a check box (such as "do not ask again") and two buttons. A button calls
 * its listener, which reads isCheck() and closes the dialog (which = 1 positive, 0 negative).
 */
public class ChooseAlertDialogIndex extends Dialog {

    public interface OnClickListener {
        void onClick(ChooseAlertDialogIndex dialog, int which);
    }

    private CharSequence message;
    private CharSequence checkText;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    /**
     * Null until onCreate inflates the layout.
     */
    private CheckBox checkBox;

    public ChooseAlertDialogIndex(Context context, CharSequence message, CharSequence checkText) {
        super(context);
        this.message = message;
        this.checkText = checkText;
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    public boolean isCheck() {
        // The null check lets callers ask before the dialog was created, and they then get false.
        return checkBox != null && checkBox.isChecked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_alert);
        ((TextView) findViewById(R.id.choose_alert_message)).setText(message);
        checkBox = findViewById(R.id.choose_alert_check);
        checkBox.setText(checkText);
        // Both buttons share one listener type, and which (1 or 0) tells the listener which button
        // was tapped.
        bindButton((TextView) findViewById(R.id.choose_alert_positive), positiveText, positiveListener, 1);
        bindButton((TextView) findViewById(R.id.choose_alert_negative), negativeText, negativeListener, 0);
    }

    private void bindButton(TextView button, CharSequence text, final OnClickListener listener, final int which) {
        // Null or empty text hides the button and leaves it with no click handler.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, closing is up to it: the dialog stays open unless the
                // listener calls dismiss.
                if (listener != null) {
                    listener.onClick(ChooseAlertDialogIndex.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }
}
