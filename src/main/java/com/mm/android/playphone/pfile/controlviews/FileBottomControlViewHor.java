/*
 * Landscape bottom control bar for file playback. It uses the same presenter wiring, posted range
 * and progress updates, drag popup and dragging flag as the portrait bar, and adds a back button,
 * previous/next record buttons and a centre container with its own pause button. Before any click,
 * range call or drag, setPresenter must be called, and after it initPopWindow, as in the portrait
 * bar. The play state is shown on two buttons at once (playButton and pauseButton). A drag start
 * also redraws the filled clip at the current progress.
 */
package com.mm.android.playphone.pfile.controlviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PlaybackTimePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

/**
 * 横屏底部控制条
 */

public class FileBottomControlViewHor extends BaseView implements DVRSeekBar.OnDVRSeekBarChangeListener {
    /**
     * Popup y for the current drag, set at drag start and reused by each progress change.
     */
    private int popupY = 0;
    /**
     * Zero until the first drag measures the slider drawable, and this zero check is what limits
     * the drawable lookups to one time.
     */
    private int sliderWidth = 0;
    private int thumbOffset = 40;  // 默认值，首次拖动时重新计算
    /**
     * Bar screen position at drag start: x at index 0 and y at index 1.
     */
    private int[] seekBarLocation = new int[2];
    View anchorView;
    Activity activity;

    private TextView startTimeView, endTimeView;
    private DVRSeekBar seekBar;
    private ImageView captureButton, recordButton, speedButton,
            fisheyeButton, playButton, slowButton, fastButton, frameButton,
            backButton, soundButton;
    PlaybackTimePopWindow popWindow;
    /**
     * Offsets on the bar are measured from this start, which setTimeRange sets.
     */
    private long startTimestamp;
    FilePlayPresenter presenter;
    PopWindowFactory popWindowFactory;
    /**
     * Runnables posted here run on the looper of the thread that created the view.
     */
    Handler handler = new Handler();
    /**
     * Holds the last, next and pause buttons, and setPlayCenterControlVisible shows or hides it as
     * one unit.
     */
    private View centerOperationContainer;
    private ImageView lastButton;
    private ImageView nextButton;
    private ImageView pauseButton;

    public FileBottomControlViewHor(Context context) {
        super(context);
        initView(context);
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the landscape layout into this view so initViews can look the buttons up.
        LayoutInflater.from(context).inflate(R.layout.play_file_bottom_control_hor, this);
        initViews();
    }

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setOnClickListener(this);

        seekBar = (DVRSeekBar) findViewById(R.id.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        soundButton = (ImageView) findViewById(R.id.sound_btn);
        soundButton.setOnClickListener(this);

        captureButton = (ImageView) findViewById(R.id.capture_btn);
        captureButton.setOnClickListener(this);

        recordButton = (ImageView) findViewById(R.id.menurecord_btn);
        recordButton.setOnClickListener(this);

        fisheyeButton = (ImageView) findViewById(R.id.fisheye_btn);
        fisheyeButton.setOnClickListener(this);
        // The fisheye button is visible only when "FishEye" is among the app provider's supported
        // functions.
        if (ProviderManager.getAppProvider().getSupportFunctions().contains("FishEye")) {
            fisheyeButton.setVisibility(VISIBLE);
        } else {
            fisheyeButton.setVisibility(GONE);
        }

        playButton = (ImageView) findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);

        slowButton = (ImageView) findViewById(R.id.play_slow_btn);
        slowButton.setOnClickListener(this);

        fastButton = (ImageView) findViewById(R.id.play_fast_btn);
        fastButton.setOnClickListener(this);

        frameButton = (ImageView) findViewById(R.id.play_frame_btn);
        frameButton.setOnClickListener(this);

        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);

        speedButton = (ImageView) findViewById(R.id.playBackspeed_hor);
        speedButton.setOnClickListener(this);

        centerOperationContainer = findViewById(R.id.play_center_operation_container);
        lastButton = (ImageView) findViewById(R.id.play_last);
        nextButton = (ImageView) findViewById(R.id.play_next);
        pauseButton = (ImageView) findViewById(R.id.play_pause);

        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        // The back button is hidden only when the config provider asks for it, otherwise it keeps
        // its layout visibility.
        if (ProviderManager.getConfigProvider().isHideBackButton() == true){
            backButton.setVisibility(GONE);
        }

    }

    /**
     * Only one sound button exists in this layout, unlike the two in the portrait bar.
     */
    public void setSoundSelected(boolean selected){
        soundButton.setSelected(selected);
    }

    public void hideFishEye() {
        fisheyeButton.setVisibility(GONE);
    }

    public void setFishEyeEnabled(boolean enabled) {
        fisheyeButton.setEnabled(!enabled);
        fisheyeButton.setAlpha(enabled ? 0.5f : 1.0f);
    }

    /**
     * The start is stored before posting, so offsets computed after this call use the new start.
     * For mp4 the posted work sets a bar max of end minus start, and for other types it sets a
     * wall-clock range.
     */
    public void setTimeRange(final long startTime, final long endTime) {
        startTimestamp = startTime;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
                    setTotalTime(endTime - startTime);
                } else {
                    setPlaybackRange(startTime, endTime);
                }
            }
        });
    }

    /**
     * The bar max is the span between the two times, for example 1000 to 4600000 gives 4599000.
     * The absolute start is kept on the bar for online_dav seek targets.
     */
    private void setPlaybackRange(final long startTime, final long endTime) {
        String start = new Time(startTime).toShortString();
        String end = new Time(endTime).toShortString();
        seekBar.setMax(endTime - startTime);
        seekBar.setDVR(false);
        seekBar.setStartTime(startTime);
        seekBar.setEndTime(endTime);
        seekBar.setProgress(0.0f);
        startTimeView.setText(start);
        endTimeView.setText(end);
        seekBar.invalidate();
    }

    public void setPresenter(FilePlayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * presenter must already be set, because its screen mode picks the portrait or landscape popup
     * variant.
     */
    public void initPopWindow(Activity context, PopWindowFactory factory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = context;
        this.popWindowFactory = factory;
        popWindow = (PlaybackTimePopWindow) factory.createPopWindow(context, PopWindowFactory.PopWindowType.playback_time, presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);
    }

    /**
     * Both play_btn and play_pause toggle playback. The back image leaves full screen rather than
     * closing the screen.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.capture_btn) {
            presenter.startCaptureOrSnapshot(PlayConstantHelper.WINDOW_INDEX);
        } else if (i == R.id.sound_btn) {
            presenter.restartWindow(PlayConstantHelper.WINDOW_INDEX);
            setSoundSelected(presenter.isCurrentWindowPaused());
        } else if (i == R.id.fisheye_btn) {
            presenter.toggleFishEyeMode(PlayConstantHelper.WINDOW_INDEX, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        } else if (i == R.id.play_btn) {
            presenter.togglePlayPause();
        } else if (i == R.id.play_slow_btn) {
            presenter.changePlaySpeed(false);
        } else if (i == R.id.play_fast_btn) {
            presenter.changePlaySpeed(true);
        } else if (i == R.id.play_frame_btn) {
            presenter.playNextFrame();
        } else if (i == R.id.playBackspeed_hor) {
            presenter.resetPlaySpeed();
        } else if (i == R.id.title_left_image) {
            presenter.exitFullScreen();
        } else if (i == R.id.play_last) {
            presenter.previousRecord();
        } else if (i == R.id.play_next) {
            presenter.nextRecord();
        } else if (i == R.id.play_pause) {
            presenter.togglePlayPause();
        } else if (i == R.id.menurecord_btn) {
            presenter.resetWindow(PlayConstantHelper.WINDOW_INDEX);
        }
    }

    /**
     * The dragging flag is raised before anything else, so posted updates stop moving the bar. The
     * popup x comes from touch x plus bar x minus thumbOffset plus half the slider width, and y
     * sits 26 pixels plus one slider width above the bar.
     */
    @Override
    public void onStartTrackingTouch(DVRSeekBar seekBar, float x, float y) {
        dragging = true;
        if (sliderWidth == 0) {
            thumbOffset = getResources().getDrawable(R.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            sliderWidth = getResources().getDrawable(R.drawable.playback_body_slider_n).getIntrinsicWidth();
        }
        seekBar.getLocationOnScreen(seekBarLocation);
        int centreX = (int) x + seekBarLocation[0] - thumbOffset;
        popupY = seekBarLocation[1] - 26 - sliderWidth;
        // 51 = Gravity.LEFT | Gravity.TOP
        popWindow.showAtLocation(anchorView, 51, centreX + sliderWidth / 2, popupY);
        // The popup starts with no text and gets its first time from onProgressChanged.
        popWindow.setTimeText(null);

        // 进度到达最大值时减一
        int progress = (int) seekBar.getProgress();
        // Redraws the filled clip at the current thumb position as soon as the touch begins. At
        // the maximum it stops one unit short, so 60000 of 60000 fills to 59999.
        if (progress == seekBar.getMax()) progress--;
        ArrayList<ClipRect> clipRects = new ArrayList<ClipRect>();
        clipRects.add(new ClipRect(0, progress));
        this.seekBar.setClipRects(clipRects);
    }

    @Override
    public void onProgressChanged(DVRSeekBar seekBar, float x, float y) {
        // Only x follows the finger: popupY and the bar location stay as they were at drag start.
        int centreX = (int) x + seekBarLocation[0] - thumbOffset;
        long progressTime = (long) seekBar.getProgress();
        String date;
        // mp4 shows elapsed duration, while other types turn the start plus the offset into a
        // wall-clock time.
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
            date = TimeUtils.change2TotalTime(startTimestamp + progressTime);
        } else {
            Time time = new Time(startTimestamp + progressTime);
            date = time.toShortString();
        }
        popWindow.updateTimeText(date, centreX + sliderWidth / 2, popupY);

        // 进度到达最大值时减一
        int progress = (int) seekBar.getProgress();
        if (progress == seekBar.getMax()) progress--;
        ArrayList<ClipRect> clipRects = new ArrayList<ClipRect>();
        clipRects.add(new ClipRect(0, progress));
        this.seekBar.setClipRects(clipRects);
    }

    @Override
    public void onStopTrackingTouch(DVRSeekBar seekBar) {
        // The target drops by one when the thumb is at the maximum. For online_dav it becomes
        // absolute by adding the bar's start time, and for other types the offset is passed as is.
        popWindow.dismiss();
        int progress = (int) seekBar.getProgress();
        if (progress == seekBar.getMax()) progress--;
        presenter.setSeekStatus(true);
        if (presenter.getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {
            long target = progress + seekBar.getStartTime();
            presenter.resumePlaybackAt(0, target);
        } else {
            presenter.resumePlaybackAt(0, progress);
        }

        // The flag is lowered after 100 ms, so updates that run during that window are still
        // skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dragging = false;
            }
        }, 100);
    }

    /**
     * Shows the same images as setPlayingState: stop and pause while playing, play images
     * otherwise.
     */
    public void updatePlayState(int playState) {
        if (playState == PlayHelper.PlayState.STATUS_PLAYING.ordinal()){
            playButton.setImageResource(R.drawable.horizontal_livepreview_window_stop_n);
            pauseButton.setImageResource(R.drawable.livepreview_body_pause);
        }else {
            playButton.setImageResource(R.drawable.horizontal_livepreview_window_play_n);
            pauseButton.setImageResource(R.drawable.livepreview_body_play);
        }
    }

    public void updateSpeedState() {
        // Truncation to int means speeds from 1.0 up to below 2.0 leave the button unselected, and
        // any other speed selects it.
        int recordSpeed = (int) presenter.getPlaySpeed();
        speedButton.setSelected(recordSpeed != 1);
    }

    /**
     * Shared between the drag callbacks and the posted update runnables, and true until 100 ms
     * after release.
     */
    boolean dragging = false;

    /**
     * While dragging, both branches drop the update. The mp4 branch also leaves the bar untouched
     * while it is pressed.
     */
    public void updateProgressAsync(final long timestamp, final long totalTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
                    if (!dragging) {
                        updateProgressIfNotDragging(timestamp);
                    }
                } else {
                    if (!dragging) {
                        updateProgressAt(timestamp);
                    }
                }
            }
        });
    }

    public void setRecordSelected(boolean selected) {
        recordButton.setSelected(selected);
    }

    public void setFishEyeSelected(boolean selected) {
        fisheyeButton.setSelected(selected);
    }


    /**
     * After the bar is reset, the start label shows 00:00:00 for mp4 or the range start as a
     * wall-clock time for other types.
     */
    public void resetProgress() {
        seekBar.reset();
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
            startTimeView.setText("00:00:00");
            return;
        }
        Time time = new Time(startTimestamp);
        String timeStr = time.toShortString();
        startTimeView.setText(timeStr);
    }

    /**
     * GONE removes the whole bar from layout, rather than just hiding it in place.
     */
    public void setControlViewVisible(boolean visible){
        if (visible) {
            setVisibility(View.VISIBLE);
        }else {
            setVisibility(View.GONE);
        }
    }

    public void setPlayCenterControlVisible(boolean show){
        centerOperationContainer.setVisibility(show?VISIBLE:GONE);
    }

    /**
     * The clip and the progress are written together so the filled part ends at the thumb, with no
     * adjustment at the maximum.
     */
    public void setProgress(int progress) {
        ArrayList<ClipRect> clipRects = new ArrayList<ClipRect>();
        clipRects.add(new ClipRect(0, progress));
        seekBar.setClipRects(clipRects);
        seekBar.setProgress(progress);
    }

    /**
     * Both play controls change together, so the bar and the centre container show the same state.
     */
    public void setPlayingState(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.horizontal_livepreview_window_stop_n);
            pauseButton.setImageResource(R.drawable.livepreview_body_pause);
        } else {
            playButton.setImageResource(R.drawable.horizontal_livepreview_window_play_n);
            pauseButton.setImageResource(R.drawable.livepreview_body_play);
        }
    }

    private void updateProgressIfNotDragging(final long timestamp) {
        // Offset from the range start, cast to int. The label below formats the raw timestamp as a
        // duration.
        int progress = (int) (timestamp - startTimestamp);
        ArrayList<ClipRect> clipRects = new ArrayList<ClipRect>();
        clipRects.add(new ClipRect(0, progress));
        if (!seekBar.isPressed()) {
            seekBar.setClipRects(clipRects);
            seekBar.setProgress(progress);
        }
        // The offset is also kept as the label's tag, even while the bar is pressed.
        startTimeView.setTag(progress);

        String time = TimeUtils.change2TotalTime(timestamp);
        startTimeView.setText(time);
    }

    private void updateProgressAt(final long timestamp) {
        // Moves the bar to the offset and shows the absolute timestamp as a wall-clock time.
        int progress = (int) (timestamp - startTimestamp);

        ArrayList<ClipRect> clipRects = new ArrayList<ClipRect>();
        clipRects.add(new ClipRect(0, progress));
        seekBar.setClipRects(clipRects);
        seekBar.setProgress(progress);

        Time time = new Time(timestamp);
        String shortStartTime = time.toShortString();
        startTimeView.setText(shortStartTime);
    }

    /**
     * mp4 range: the bar runs from 0 to the duration, the labels show 00:00:00 and the formatted
     * total, and the tag is reset to 0.
     */
    private void setTotalTime(long time) {
        seekBar.setMax(time);

        String strTotalTime = TimeUtils.change2TotalTime(time);

        seekBar.setDVR(false);
        seekBar.setProgress(0.0f);

        startTimeView.setText("00:00:00");
        endTimeView.setText(strTotalTime);
        startTimeView.setTag(0);
        seekBar.invalidate();
    }

    /**
     * Enabled state and alpha change together: a disabled button is drawn at half opacity.
     */
    public void setLastEnabled(boolean enabled){
        lastButton.setEnabled(enabled);
        lastButton.setAlpha(enabled?1.0f:0.5f);
    }

    public void setNextEnabled(boolean enabled){
        nextButton.setEnabled(enabled);
        nextButton.setAlpha(enabled?1.0f:0.5f);
    }

}
