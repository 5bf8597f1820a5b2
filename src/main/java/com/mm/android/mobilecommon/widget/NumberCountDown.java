package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number that counts down to 0, one step per interval, and tells its countDownCallback on every
 * step and at the end.
 */
public class NumberCountDown extends AppCompatTextView {

    public interface countDownCallback {
        void onTick(long millisUntilFinished, int seconds);

        void onFinish();
    }

    private CountDownTimer timer;

    public NumberCountDown(Context context) {
        super(context);
    }

    public NumberCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts from startValue down to 0 over totalSeconds, one step each intervalMillis. Any count
     * already running is stopped first.
     */
    public void start(int totalSeconds, int intervalMillis, final int startValue, final countDownCallback callback) {
        stop();
        setText(String.valueOf(startValue));
        final long totalMillis = totalSeconds * 1000L;
        timer = new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                int value = (int) Math.ceil(millisUntilFinished * (double) startValue / Math.max(1, totalMillis));
                setText(String.valueOf(value));
                if (callback != null) {
                    callback.onTick(millisUntilFinished, value);
                }
            }

            @Override
            public void onFinish() {
                setText("0");
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
