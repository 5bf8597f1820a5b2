/*
 * Maps seconds to x so that progress always sits on the centre line, with scale hours spanning the
 * view's width. onDraw paints the clip stretches, the optional cut span and hour ticks with labels
 * taken from startDate, then draws the centre line on top. A touch sends onStartTrackingTouch,
 * then sets progress from the drag distance on each move. It ends by telling the listener whether
 * it was a drag or a tap. With canTouch false, touches are not consumed.
 */
package com.mm.android.playmodule.views.timebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The day time bar of device playback. Progress is in seconds from the start date (the day's
 * start); the bar shows scale hours around the progress, marked by the centre line, with the
 * recordings as filled stretches. Dragging it sideways moves the time under the centre line; the
 * listener hears the drag start, each move and the end (a tap ends with onDateSeekBarTouchEnd,
 * a drag with onDateSeekBarStopTracking).
 */
public class DateSeekBar extends View {

    /** Seconds the whole bar covers: one day. */
    public static final int TIME_BAR_LENGTH = 24 * 3600;

    /**
     * For one touch the calls come in order: start, any number of progress changes, then touch end
     * for a tap or stop tracking for a drag.
     */
    public interface OnDateSeekBarChangeListener {
        void onStartTrackingTouch(DateSeekBar seekBar, float startValue, float startX);

        void onSeekProgressChanged(DateSeekBar seekBar, float progress, float x);

        void onDateSeekBarTouchEnd(DateSeekBar seekBar, float startSeconds);

        void onDateSeekBarStopTracking(DateSeekBar seekBar, long stopSeconds, int winIndex);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnDateSeekBarChangeListener listener;
    /**
     * Stretches in seconds from startDate; null draws none.
     */
    private ArrayList<ClipRect> clipRects;
    private Date startDate = new Date();
    private float progress;
    /**
     * Hours across the width; 24 shows the whole day at once.
     */
    private float scale = 24f;
    private int winIndex;
    private boolean canTouch = true;
    /**
     * -1 means no cut span. setCutStartProgress sets both ends to the same second, so the span is
     * empty until setCutStopProgress moves the stop.
     */
    private float cutStart = -1;
    private float cutStop = -1;
    private float downX;
    private float downProgress;
    /**
     * Becomes true once the finger has moved more than 2 px from where it went down, and stays
     * true for the rest of that touch.
     */
    private boolean dragged;

    public DateSeekBar(Context context) {
        this(context, null);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(2 * density);
        fillPaint.setColor(0xFF4A90E2);
        cutPaint.setColor(0x66FFA500);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSeekBarChangeListener(OnDateSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public void setStartDate(Date startDate) {
        if (startDate != null) {
            this.startDate = startDate;
        }
        invalidate();
    }

    public void setClipRects(ArrayList<ClipRect> clipRects) {
        this.clipRects = clipRects;
        invalidate();
    }

    /** Hours shown across the bar's width. */
    public void setScale(float scale) {
        if (scale > 0) {
            this.scale = scale;
        }
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to the day, 0 to 86400 seconds.
        this.progress = Math.max(0, Math.min(TIME_BAR_LENGTH, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** The time progress seconds after the start date. */
    public Date getDateByProgress(float progress) {
        // Whole milliseconds after startDate: 90.5 seconds adds 90500 ms.
        return new Date(startDate.getTime() + (long) (progress * 1000));
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setFillColoe(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setCutStartProgress(float start) {
        cutStart = start;
        cutStop = start;
        invalidate();
    }

    public void setCutStopProgress(float stop) {
        cutStop = stop;
        invalidate();
    }

    public void clearCutProgress() {
        cutStart = -1;
        cutStop = -1;
        invalidate();
    }

    /** Back to the day's start with no recordings and no clip marks. */
    public void reset() {
        progress = 0;
        clipRects = null;
        // clearCutProgress also invalidates, so the new progress and the dropped clips are
        // redrawn.
        clearCutProgress();
    }

    private float secondsPerPixel() {
        // Before layout the width is 0, and 1 is returned so that xOf never divides by zero. With
        // a width of 1080 and scale 24 this is 86400 / 1080 = 80 seconds per pixel.
        return getWidth() == 0 ? 1 : scale * 3600f / getWidth();
    }

    private float xOf(float seconds) {
        // At 80 s per px and progress 0, a clip starting at 3600 s lies 45 px right of centre: 540
        // + 45 = 585 on a 1080 px bar.
        return getWidth() / 2f + (seconds - progress) / secondsPerPixel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        if (clipRects != null) {
            for (ClipRect rect : clipRects) {
                // Clips leave the top third of the bar clear.
                canvas.drawRect(xOf(rect.start), height / 3, xOf(rect.end), height, fillPaint);
            }
        }
        if (cutStart >= 0) {
            canvas.drawRect(xOf(cutStart), 0, xOf(cutStop), height, cutPaint);
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Above 12 hours per width only every second hour gets a tick; hours outside the visible
        // width are skipped.
        int stepHours = scale > 12 ? 2 : 1;
        for (int hour = 0; hour <= 24; hour += stepHours) {
            float x = xOf(hour * 3600f);
            if (x >= 0 && x <= getWidth()) {
                canvas.drawLine(x, 0, x, height / 4, textPaint);
                // The label is startDate's clock time plus that hour, so a start date other than
                // midnight shifts the labels.
                canvas.drawText(format.format(getDateByProgress(hour * 3600f)), x, height / 4 + textPaint.getTextSize(), textPaint);
            }
        }
        // Drawn last so it lies over the clips and the cut span.
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, height, linePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downProgress = progress;
                dragged = false;
                // Keeps a scrolling parent from taking the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, progress, downX);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > 2) {
                    dragged = true;
                }
                // Progress moves against the finger and is measured from the down: dragging right
                // 100 px at 80 s per px sets progress 8000 s earlier than at the down, clamped by
                // setProgress.
                setProgress(downProgress - (event.getX() - downX) * secondsPerPixel());
                if (listener != null) {
                    listener.onSeekProgressChanged(this, progress, event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    if (dragged) {
                        // Progress is truncated to whole seconds here, while onDateSeekBarTouchEnd
                        // gets the float.
                        listener.onDateSeekBarStopTracking(this, (long) progress, winIndex);
                    } else {
                        listener.onDateSeekBarTouchEnd(this, progress);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
