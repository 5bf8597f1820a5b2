/*
 * Lays out a start-time text, a weight-1 seek bar and an end-time text in one row, and converts
 * between the bar's zero-based progress and absolute seconds. setDuration must come first: it
 * stores the start in seconds and sets the bar's maximum to the recording length. After that,
 * every listener callback reports startSecond plus the current progress. setProgress,
 * onPlayComplete and reset only move the bar. SeekBar also reports changes made in code, so they
 * reach onProgressChanged with fromUser false.
 */
package com.mm.android.playphone.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.MessagePlaybackProgress;

/**
 * The seek bar under an alarm message's video: the recording's start and end time and the played
 * position in seconds from the start. The listener hears the dragged time (seconds since 1970), the end with the
 * selected window (0).
 */
public class MeessageSeekbarView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Mirrors SeekBar's own listener but adds absolute seconds, and a window index on release.
     */
    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(SeekBar seekBar, long currentSecond);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser, long currentSecond);

        void onStopTrackingTouch(SeekBar seekBar, long currentSecond, int winIndex);
    }

    private final SeekBar seekBar;
    private final TextView startText;
    private final TextView endText;
    private OnSeekBarChangeListener listener;
    /**
     * Recording start in whole seconds. It stays 0 until setDuration is called, so earlier
     * callbacks report bare progress.
     */
    private long startSecond;

    public MeessageSeekbarView(Context context) {
        this(context, null);
    }

    public MeessageSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        startText = new TextView(context);
        startText.setTextColor(Color.DKGRAY);
        row.addView(startText);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        // Width 0 with weight 1 lets the bar take whatever space the two texts leave.
        row.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        endText = new TextView(context);
        endText.setTextColor(Color.DKGRAY);
        row.addView(endText);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnMessageSeekBarListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** The recording's range (start and end in milliseconds, with their texts). */
    public void setDuration(MessagePlaybackProgress progress) {
        if (progress == null) {
            return;
        }
        // Milliseconds become seconds by integer division, so a start of 5500 ms becomes 5.
        startSecond = progress.getStart() / 1000;
        // Recording length in seconds, floored at 0 when the end is before the start; a start of
        // 5000 ms and an end of 65000 ms give a max of 60.
        seekBar.setMax((int) Math.max(0, (progress.getEnd() - progress.getStart()) / 1000));
        startText.setText(progress.getStartTime());
        endText.setText(progress.getEndTime());
    }

    /** The played position, seconds from the start. */
    public void setProgress(float seconds) {
        // Negative positions are ignored and fractions are truncated, so 12.9 moves the bar to 12.
        if (seconds >= 0) {
            seekBar.setProgress((int) seconds);
        }
    }

    public void onPlayComplete() {
        // Jumps the bar to its maximum, the recording's full length.
        seekBar.setProgress(seekBar.getMax());
    }

    public void reset() {
        seekBar.setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (listener != null) {
            // With startSecond 5 and progress 20 the listener gets 25.
            listener.onProgressChanged(bar, progress, fromUser, startSecond + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStartTrackingTouch(bar, startSecond + bar.getProgress());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listener != null) {
            // The window index passed is always 0 here.
            listener.onStopTrackingTouch(bar, startSecond + bar.getProgress(), 0);
        }
    }
}
