/*
 * Draws one bottom row holding a play button, a played-time label, a seek bar with weight and an
 * end-time label. setTimeRange and updatePlayTime post their work to a main-looper handler, so
 * they can be called from any thread and run in the order they were posted. startTime is shared by
 * those two methods and by the seek release: it is 0 until setTimeRange runs, so calling it first
 * gives the bar its offsets. Clicks and seeks do nothing until setPresenter has been called.
 */
package com.mm.android.playphone.playback.cloud.controviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.mvp.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;

/**
 * The control bar of a cloud recording: play/pause, the played time, a seek bar over the
 * recording's range and its end time. Dragging the bar seeks the recording (seconds since 1970,
 * the recording's start plus the offset on the bar).
 */
public class CloudPBControlView extends BaseView implements DVRSeekBar.OnDVRSeekBarChangeListener {

    private final ImageView playButton;
    private final TextView startTimeView;
    private final TextView endTimeView;
    private final DVRSeekBar seekBar;
    /**
     * Bound to the main looper, because the posted runnables change views and views may only be
     * touched on that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CloudPlaybackPresenter presenter;
    /**
     * Start of the range in seconds since 1970. Every bar value is an offset from it, and
     * onStopTrackingTouch adds it back to get an absolute time.
     */
    private long startTime;

    public CloudPBControlView(Context context) {
        this(context, null);
    }

    public CloudPBControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(0x99000000);
        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.livepreview_body_play);
        playButton.setOnClickListener(this);
        row.addView(playButton);
        startTimeView = new TextView(context);
        startTimeView.setTextColor(Color.WHITE);
        row.addView(startTimeView);
        // Inflated with the row as parent only to get its layout params, and not attached there;
        // it is added on the next lines with its own params.
        seekBar = (DVRSeekBar) LayoutInflater.from(context).inflate(R.layout.play_cloud_seekbar, row, false);
        seekBar.setOnSeekBarChangeListener(this);
        // Width 0 with weight 1 lets the bar take whatever width the button and the two labels
        // leave.
        row.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        endTimeView = new TextView(context);
        endTimeView.setTextColor(Color.WHITE);
        row.addView(endTimeView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPresenter(CloudPlaybackPresenter presenter) {
        this.presenter = presenter;
    }

    /** The page's activity, popups and root; the bar needs no popup of its own. */
    public void init(Activity activity, PopWindowFactory factory, View root) {
    }

    @Override
    public void onClick(View v) {
        if (v == playButton && presenter != null) {
            presenter.togglePlayPause();
            // The icon is read back from presenter.isPlaying() right after the toggle, so it shows
            // whatever state the presenter reports at that moment.
            refreshPlayState();
        }
    }

    /** The recording's range, seconds since 1970. */
    public void setTimeRange(final long start, final long end) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startTime = start;
                // The bar runs from 0 to the length of the range. For example, start 1000 and end
                // 4600 give a max of 3600.
                seekBar.setMax(end - start);
                seekBar.setDVR(false);
                seekBar.setStartTime(start);
                seekBar.setEndTime(end);
                seekBar.setProgress(0f);
                startTimeView.setText(new Time(start).toShortString());
                endTimeView.setText(new Time(end).toShortString());
            }
        });
    }

    /** The played time, seconds since 1970. */
    public void updatePlayTime(final long time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While the user holds the bar, playback ticks are dropped so the thumb does not
                // jump under the finger. The value at release is what gets seeked.
                if (seekBar.isPressed()) {
                    return;
                }
                // Offset into the range. For example, startTime 1000 and time 1090 give progress
                // 90.
                float progress = time - startTime;
                ArrayList<ClipRect> clips = new ArrayList<>();
                // A new list holding one ClipRect from 0 to the current offset replaces the
                // previous list on each tick.
                clips.add(new ClipRect(0, progress));
                seekBar.setClipRects(clips);
                seekBar.setProgress(progress);
                // After the first tick, the left label shows the played time and no longer the
                // range start.
                startTimeView.setText(new Time(time).toShortString());
            }
        });
    }

    /**
     * Not posted to the handler, so it must be called on the main thread.
     */
    public void refreshPlayState() {
        boolean playing = presenter != null && presenter.isPlaying();
        playButton.setImageResource(playing ? R.drawable.livepreview_body_pause : R.drawable.livepreview_body_play);
    }

    public void resetPlayState() {
        // Shows the play icon whatever the presenter's state is.
        playButton.setImageResource(R.drawable.livepreview_body_play);
        seekBar.reset();
    }

    public void setSeekbarCanTouch(boolean canTouch) {
        seekBar.setCanTouch(canTouch);
    }

    @Override
    public void onStopTrackingTouch(DVRSeekBar bar) {
        if (presenter == null) {
            return;
        }
        // The float value is truncated to whole seconds.
        long progress = (long) bar.getProgress();
        // A release at the very end is moved back one second so the resume time stays inside the
        // range. For example, max 3600 and progress 3600 resume at startTime + 3599.
        if (progress >= bar.getMax()) {
            progress = (long) bar.getMax() - 1;
        }
        presenter.resumePlaybackAt(presenter.getWindowCount(), startTime + progress);
    }

    /**
     * Nothing happens while dragging; only the release in onStopTrackingTouch acts.
     */
    @Override
    public void onStartTrackingTouch(DVRSeekBar bar, float x, float height) {
    }

    @Override
    public void onProgressChanged(DVRSeekBar bar, float x, float height) {
    }
}
