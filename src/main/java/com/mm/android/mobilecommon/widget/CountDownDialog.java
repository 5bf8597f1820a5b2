/*
 * A dialog that cannot be cancelled, with a content text, a counting number view and two buttons.
 * Each setter stores its value and calls bind, which does nothing until onCreate has found the
 * number view; onCreate then calls bind itself. So texts and listeners can be set before or after
 * the dialog is created. show(int, int, int) shows the dialog and then starts the countdown with
 * the constructor's callback, and onStop stops it.
 */
package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * A dialog with a text, a number counting down and two buttons. The countdown reports to the
 * callback given at construction; it stops when the dialog closes. A button closes nothing by
 * itself: its listener decides.
 */
public class CountDownDialog extends Dialog {

    /**
     * Given to every countdown started by show(int, int, int).
     */
    private final NumberCountDown.countDownCallback callback;
    private CharSequence content;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Null until onCreate runs, and bind uses that null to tell that the layout is not there yet.
     */
    private NumberCountDown numberView;

    public CountDownDialog(Context context, NumberCountDown.countDownCallback callback) {
        super(context);
        this.callback = callback;
        // The back key and touches outside the dialog do not cancel it.
        setCancelable(false);
    }

    public void setContent(String content) {
        this.content = content;
        bind();
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        bind();
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        bind();
    }

    /**
     * Shows the dialog and counts from startValue down to 0 over totalSeconds, one step each
     * intervalMillis.
     */
    public void show(int totalSeconds, int intervalMillis, int startValue) {
        // The first show() runs onCreate, so numberView is set before start is called on it.
        show();
        numberView.start(totalSeconds, intervalMillis, startValue, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_count_down);
        numberView = findViewById(R.id.count_down_number);
        bind();
    }

    private void bind() {
        // Before onCreate the views do not exist; the stored values are applied when onCreate
        // calls bind.
        if (numberView == null) {
            return;
        }
        ((TextView) findViewById(R.id.count_down_content)).setText(content);
        bindButton((TextView) findViewById(R.id.count_down_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        bindButton((TextView) findViewById(R.id.count_down_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
    }

    private void bindButton(TextView button, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        // Visibility is worked out again on each bind, so a button hidden for empty text reappears
        // once it gets text.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the dialog as the DialogInterface, with BUTTON_POSITIVE or
                    // BUTTON_NEGATIVE as which. Nothing is dismissed here.
                    listener.onClick(CountDownDialog.this, which);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Ties the countdown to the dialog being on screen; the check covers a stop before
        // onCreate set the view.
        if (numberView != null) {
            numberView.stop();
        }
        super.onStop();
    }
}
