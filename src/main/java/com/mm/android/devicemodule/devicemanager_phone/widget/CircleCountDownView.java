/*
 * Draws a 60-second countdown: startCountDown records the start time and posts tick, which
 * recomputes secondsLeft, redraws and reposts itself every second until the count reaches zero.
 * onDraw turns secondsLeft into the ring's sweep and the label. stopCountDown and detaching from
 * the window cancel the pending tick.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties over the wait, with the seconds left in its middle; the listener hears when
 * the time is up.
 */
public class CircleCountDownView extends View {

    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }

    private static final int SECONDS = 60;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private OnCountDownFinishListener listener;
    /**
     * -1 marks that no countdown is running.
     */
    private long startTime = -1;
    private int secondsLeft = SECONDS;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Seconds are counted from startTime rather than by counting ticks, so late callbacks
            // do not make the count drift; at 30.4 s elapsed this gives 30, leaving 30.
            int elapsed = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
            secondsLeft = Math.max(0, SECONDS - elapsed);
            invalidate();
            if (secondsLeft == 0) {
                startTime = -1;
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
    }

    public void setCountDownListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    /** Starts the wait again from the full time. */
    public void startCountDown() {
        // Cancels any pending tick first, so two loops never run at once.
        removeCallbacks(tick);
        startTime = SystemClock.uptimeMillis();
        secondsLeft = SECONDS;
        invalidate();
        postDelayed(tick, 1000);
    }

    public void stopCountDown() {
        removeCallbacks(tick);
        startTime = -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width so the stroke, centered on the oval, is not clipped at the
        // view's edges.
        float inset = ringPaint.getStrokeWidth();
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at the top and sweeps 360 * secondsLeft / 60 degrees: 45 seconds left gives 270,
        // zero gives no arc.
        canvas.drawArc(ring, -90, 360f * secondsLeft / SECONDS, false, ringPaint);
        // Shifts the baseline by half of ascent plus descent so the text sits centered vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(secondsLeft + "s", getWidth() / 2f, y, textPaint);
    }
}
