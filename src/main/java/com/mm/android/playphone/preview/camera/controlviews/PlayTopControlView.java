/*
 * Top control bar of the live preview that turns presses on five buttons into calls on a
 * PreviewPresenter and mirrors its state in their selected flags, the split icon and the play
 * label. setPresenter must run before any press, since most handlers call the presenter without a
 * null check. refreshState, setSplitMode and the other setters let outside code redraw the bar
 * after the presenter changes. Play/stop also posts a PLAY_OR_STOP_ALL event, and a long press on
 * the stream button posts SHOW_STREAM_ACTION instead of switching streams.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

/**
 * 实况界面顶部控制按钮View
 */
public class PlayTopControlView extends BaseView implements View.OnClickListener {

    private ImageView startSwitch;

    private ImageView streamSwitch;

    private ImageView soundSwitch;

    private ImageView splitSwitch;

    private ImageView fullscreenSwitch;
    private TextView startSwitchText;

    PreviewPresenter presenter;


    public PlayTopControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Restarts the current window with the audio action, then marks the sound button selected when
     * the presenter reports that window as paused. That call also clears the split button's
     * selected flag.
     */
    @ClickEvent
    private void audioChangeAction(boolean action) {
        presenter.restartWindow(PlayConstantHelper.AUDIO_ACTION);
        setAudioSelected(presenter.isCurrentWindowPaused());
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_top_control, this);
        bindViews();
    }

    private void bindViews() {

        startSwitch = (ImageView) findViewById(R.id.start_switch);
        streamSwitch = (ImageView) findViewById(R.id.stream_switch);
        soundSwitch = (ImageView) findViewById(R.id.sound_switch);
        splitSwitch = (ImageView) findViewById(R.id.spilt_switch);
        fullscreenSwitch = (ImageView) findViewById(R.id.window_fullscreen);
        startSwitchText = findViewById(R.id.start_switch_text);

        startSwitch.setOnClickListener(this);
        streamSwitch.setOnClickListener(this);
        // held down, the stream's encode settings open
        streamSwitch.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PlayHelper.postEvent(PlayEvent.SHOW_STREAM_ACTION);
                // Returning true consumes the long press, so the ordinary click that would switch
                // streams does not also fire.
                return true;
            }
        });
        soundSwitch.setOnClickListener(this);
        splitSwitch.setOnClickListener(this);
        fullscreenSwitch.setOnClickListener(this);
    }

    /**
     * Only the stop direction is drawn here: if the button was selected, it is cleared. Switching
     * the button to playing is left to refreshState or setPlayingState from outside.
     */
    @ClickEvent
    private void playOrStopAction(boolean action) {
        presenter.playOrStopAll();
        if (startSwitch.isSelected()) {
            setPlayingState(false);
        }
    }

    /**
     * Asks the presenter for the mode after the current one and applies it. It then redraws the
     * icon from the mode the presenter reports afterwards and leaves single-window mode.
     */
    @ClickEvent
    private void splitChangeAction(String action) {
        presenter.setSpliteMode(presenter.getNextSplitMode());
        setSplitMode(presenter.getSplitMode());
        presenter.setSingleSplit(false);
    }

    /**
     * Does nothing unless playing. Otherwise it flips the stream: MAIN_STREAM becomes SUB_STREAM,
     * and any other type becomes MAIN_STREAM. The button's selected flag is not changed here.
     */
    @ClickEvent
    private void streamAction() {
        if (!presenter.isPlaying()) {
            return;
        }
        int type = presenter.getStreamType();
        if (type == StreamDispatcher.MAIN_STREAM) {
            type = StreamDispatcher.SUB_STREAM;
        }else {
            type = StreamDispatcher.MAIN_STREAM;
        }
        presenter.setStreamType(type);

    }

    /**
     * Greys out play/stop and split at half alpha and stops their clicks, while the stream, sound
     * and fullscreen buttons stay active.
     */
    public void disableControls() {
        startSwitch.setEnabled(false);
        startSwitch.setAlpha(0.5f);
        splitSwitch.setEnabled(false);
        splitSwitch.setAlpha(0.5f);
    }

    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSplitSelected(boolean state) {
        splitSwitch.setSelected(state);
    }

    /**
     * Reads the playing state and stream type back from the presenter. The stream button is
     * selected only for SUB_STREAM.
     */
    public void refreshState() {
        setPlayingState(presenter.isPlaying());
        setStreamSelected(presenter.getStreamType() == StreamDispatcher.SUB_STREAM);
    }

    public void setPlayingState(boolean state) {
        startSwitch.setSelected(state);
        startSwitchText.setText(state ? "Stop" : "Play");
    }

    /**
     * Also clears the split button's selected flag.
     */
    public void setAudioSelected(boolean state) {
        soundSwitch.setSelected(state);
        setSplitSelected(false);
    }

    /**
     * Modes other than four, nine and sixteen keep the current icon. In every case the fullscreen
     * button is deselected.
     */
    public void setSplitMode(PlayHelper.SpliteMode splitMode) {
        switch (splitMode) {
            case four:
                splitSwitch.setImageResource(R.drawable.livepreview_window_foursplit);
                break;
            case nine:
                splitSwitch.setImageResource(R.drawable.livepreview_window_ninesplit);
                break;
            case sixteen:
                splitSwitch.setImageResource(R.drawable.livepreview_window_sixteensplit);
                break;
            default:
                break;
        }
        fullscreenSwitch.setSelected(false);
    }

    public void setStreamSelected(boolean state) {
        streamSwitch.setSelected(state);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Play/stop runs its handler before posting the event, so listeners see the presenter
        // after playOrStopAll has run.
        if (i == R.id.start_switch) {
            //全部播放/停止按钮
            playOrStopAction(startSwitch.isSelected());
            PlayHelper.postEvent(PlayEvent.PLAY_OR_STOP_ALL);
        } else if (i == R.id.stream_switch) {
            //主辅码流切换按钮
            streamAction();

        } else if (i == R.id.sound_switch) {
            //打开/关闭声音
            audioChangeAction(presenter.isCurrentWindowPaused());

        } else if (i == R.id.spilt_switch) {
            //多窗口切换
            splitChangeAction(presenter.getNextSplitMode().name());

        } else if (i == R.id.window_fullscreen) {
            //窗口全屏
            presenter.notifyPlayReady();
        }
    }


}
