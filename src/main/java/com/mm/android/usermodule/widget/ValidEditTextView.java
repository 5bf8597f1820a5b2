/*
 * Builds its two children in code, a numeric EditText and the send button. A tap calls
 * onValidClick, then start. start cancels any running timer, fires onStart and writes the seconds
 * left on the button every second. reset, called by the timer's end or by a caller, cancels,
 * restores the label and fires onFinish.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.usermodule.R;

/**
 * A code field with its "send again" button: a tap asks the listener to send a code and starts a
 * 60 second countdown, during which the button is off.
 */
public class ValidEditTextView extends LinearLayout {

    public interface ValidViewStartOrFinishEvent {
        void onStart();

        void onFinish();
    }

    public interface ValidViewOnclick {
        void onValidClick();
    }

    /**
     * 60,000 ms ticked every 1,000 ms. Integer division floors, so 59,999 ms left shows 59.
     */
    private static final long COUNTDOWN_MS = 60000;
    private final EditText editText;
    private final TextView sendButton;
    private ValidViewStartOrFinishEvent eventListener;
    private ValidViewOnclick onclickListener;
    private CountDownTimer timer;

    public ValidEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Width 0 with weight 1 lets the field take the width the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        // The id lets the button be found as R.id.valid_code_again.
        sendButton.setId(R.id.valid_code_again);
        sendButton.setText(R.string.user_module_send_code_again);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The click listener runs before start, so onStart fires after onValidClick.
        sendButton.setOnClickListener(v -> {
            if (onclickListener != null) {
                onclickListener.onValidClick();
            }
            start();
        });
    }

    public void setValidCodeEventListener(ValidViewStartOrFinishEvent listener) {
        this.eventListener = listener;
    }

    public void setValidCodeOnclickListener(ValidViewOnclick listener) {
        this.onclickListener = listener;
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    private void start() {
        // A tap during a countdown restarts it from 60 seconds.
        if (timer != null) {
            timer.cancel();
        }
        if (eventListener != null) {
            eventListener.onStart();
        }
        timer = new CountDownTimer(COUNTDOWN_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    /**
     * Ends the countdown: the button can send again.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
            // Cleared so a later start has nothing to cancel.
            timer = null;
        }
        sendButton.setText(R.string.user_module_send_code_again);
        // Fires even when no countdown was running.
        if (eventListener != null) {
            eventListener.onFinish();
        }
    }
}
