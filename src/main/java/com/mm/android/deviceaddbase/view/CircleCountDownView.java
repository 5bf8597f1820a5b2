/*
 * Counts down from TOTAL_SECONDS in one-second steps by reposting a Runnable on the view's own
 * queue and redrawing after each step. startCountDown resets and starts the count, stopCountDown
 * halts it without resetting, and running guards against a tick that runs after a stop. onDraw
 * reads secondsLeft to size both the arc and the label.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties over the wait of a config step (120 s), with the seconds left in its
 * middle; the listener hears when the time is up.
 */
public class CircleCountDownView extends View {

    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }

    private static final int TOTAL_SECONDS = 120;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private OnCountDownFinishListener listener;
    private int secondsLeft = TOTAL_SECONDS;
    private boolean running;

    /**
     * Runs on the UI thread via postDelayed. Each run removes one second and redraws; at zero it
     * stops and calls the listener once, otherwise it reposts itself, so 120 runs take about two
     * minutes.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            secondsLeft--;
            invalidate();
            if (secondsLeft <= 0) {
                running = false;
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8);
        ringPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(48);
    }

    public void setCountDownListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Removing pending ticks first keeps a restart from running two chains at once, which would
     * count down twice as fast.
     */
    public void startCountDown() {
        removeCallbacks(tick);
        secondsLeft = TOTAL_SECONDS;
        running = true;
        invalidate();
        postDelayed(tick, 1000);
    }

    /**
     * secondsLeft is kept, so getSecondsLeft still reports where the count stopped.
     */
    public void stopCountDown() {
        running = false;
        removeCallbacks(tick);
    }

    public int getSecondsLeft() {
        return secondsLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the 8 px stroke from being clipped at the view's
        // edge.
        float inset = ringPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The sweep starts at -90°, the top, and spans 360 × secondsLeft / 120 degrees; with 90
        // seconds left that is 270°, three quarters of a ring.
        canvas.drawArc(bounds, -90, 360f * secondsLeft / TOTAL_SECONDS, false, ringPaint);
        // The baseline is dropped by a third of the text size (16 px at size 48) so the label sits
        // near the vertical centre.
        canvas.drawText(secondsLeft + "s", getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
    }
}
