/*
 * Bottom control bar for the door live-preview screen: it inflates its layout, finds its buttons,
 * and sends every button click through one onClick dispatcher to a DoorPreviewPresenter. The host
 * must call setPresenter before any click or refresh arrives, since nearly every action calls that
 * presenter. The presenter's state comes back through the public setters, which only change button
 * selection, visibility and alpha. Child views found in the layout (the centre control and the
 * bottom expand view) get the same presenter, and selection changes are copied to the centre view
 * when it exists. setMode shows or hides the call answer/hang-up container and posts a
 * CONTROL_MODE_CHANGED event.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playphone.preview.camera.controlviews.SpecialBottomExpandView;
import com.mm.android.playphone.preview.camera.controlviews.SpecialCenterControlLiteView;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

public class PlayBottomControlView extends BaseView implements View.OnClickListener {
    private ImageView playbackButton;
    private ImageView soundSwitchButton;
    private ImageView callAnswerButton;
    private ImageView callHangupButton;
    private View callContainer;
    private DoorPreviewPresenter presenter;
    /**
     * Starts null, so the first setMode call always runs instead of being skipped as a repeat.
     */
    Mode mode;
    private ImageView streamButton;
    private View leaveWordButton;
    private ImageView lockButton;
    private ImageView talkButton;
    private ImageView muteButton;
    private ImageView recordButton;
    private ImageView captureButton;
    private ImageView talkFavoriteButton;
    private ImageView fullscreenButton;
    private View portraitOperateContainer;
    private SpecialBottomExpandView bottomExpandView;
    private SpecialCenterControlLiteView centerControlView;
    private View bottomContainer;
    private ImageView startSwitch;

    public PlayBottomControlView(Context context) {
        super(context);
        // Each constructor inflates and binds the views at once, so every view field is set before
        // any public method can be called.
        inflateLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * The presenter decides whether to play or resume. If the switch was selected it is cleared
     * locally; refreshState later syncs it with the presenter.
     */
    @ClickEvent
    private void playOrStopAction(boolean selected){
        presenter.playOrResume();
        if(selected){
            setPlayingSelected(false);
        }
    }

    @ClickEvent
    private void captureAction(){
        presenter.startCaptureOrSnapshot(PlayConstantHelper.DEFAULT_WINDOW_INDEX);
    }

    @ClickEvent
    private void recordAction(boolean selected){
        presenter.resetWindow(PlayConstantHelper.DEFAULT_WINDOW_INDEX);
    }

    private void startPlayback(String playDeviceType){
        presenter.openPlayback(playDeviceType);
    }

    /**
     * Re-reads playing state and stream type from the presenter. The stream button is selected
     * only when the current stream equals MAIN_STREAM. The centre control view is also asked to
     * show, if the layout has one.
     */
    public void refreshState(){
        setPlayingSelected(presenter.isPlaying());
        setStreamSelected(presenter.getStreamType() == StreamDispatcher.MAIN_STREAM);
        if(centerControlView!=null)centerControlView.show();
    }

    public void setExpandEnabled(boolean enabled) {
        bottomExpandView.setMenuEnabled(!enabled);
    }

    public void setLeaveWordVisible(boolean leaveWordVisible) {
        if (leaveWordVisible) {
            leaveWordButton.setVisibility(VISIBLE);
        } else{
            leaveWordButton.setVisibility(GONE);
        }
    }

    /**
     * Half alpha is the disabled look used across this bar, matching setMuteEnabled.
     */
    public void disableControls() {
        startSwitch.setEnabled(false);
        startSwitch.setAlpha(0.5f);
        playbackButton.setEnabled(false);
        playbackButton.setAlpha(0.5f);
        // findViewById returns null when the inflated layout lacks this id, so the centre view is
        // checked everywhere before use.
        if(centerControlView!=null){
            centerControlView.disablePlayback();
        }
    }

    public void setPlayingSelected(boolean selected) {
        startSwitch.setSelected(selected);
    }

    /**
     * A disabled mute button is also unselected, so it never shows as muted while dimmed.
     * initViews calls this with false, so mute starts disabled until the host enables it.
     */
    public void setMuteEnabled(boolean enabled) {
        muteButton.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.5f;
        muteButton.setAlpha(alpha);
        if (!enabled)muteButton.setSelected(false);
    }

    public void setRecordSelected(boolean selected) {
        recordButton.setSelected(selected);
        if(centerControlView!=null)centerControlView.setRecordSelected(selected);
    }

    public void setStreamSelected(boolean isFluent) {
        streamButton.setSelected(isFluent);
    }

    public void setTalkSelected(boolean selected) {
        talkButton.setSelected(selected);
        if(centerControlView!=null)centerControlView.setTalkSelected(selected);
    }

    /**
     * The countdown display and its timing live entirely in the bottom expand view; this view only
     * forwards the number and the handler.
     */
    public void setCountdown(int countdownNum, Handler handler) {
        bottomExpandView.showCountdown(countdownNum, handler);
    }

    /**
     * The portrait operate container and the normal bottom container are shown one at a time. The
     * device's abilities are pushed to the expand view only when the portrait container is shown.
     */
    public void showPortraitOperate(DeviceEntity device, boolean show) {
        if(show){
            bottomContainer.setVisibility(GONE);
            portraitOperateContainer.setVisibility(VISIBLE);
            bottomExpandView.updateAbilities(device);
        }else{
            portraitOperateContainer.setVisibility(GONE);
            bottomContainer.setVisibility(VISIBLE);
        }
    }

    public void setMuteBtnSelected(boolean mute) {
        muteButton.setSelected(mute);
    }

    /**
     * Child views get the same presenter instance, so their actions affect the same playback
     * window as this bar's buttons.
     */
    public void setPresenter(DoorPreviewPresenter presenter) {
        this.presenter = presenter;
        if (centerControlView != null) {
            centerControlView.setPresenter(this.presenter);
        }
        if (bottomExpandView != null) {
            bottomExpandView.setPresenter(this.presenter);
        }
    }

    /**
     * Any change to the sound switch also clears the talk-favourite selection.
     */
    public void setAudioSelected(boolean isOpen) {
        soundSwitchButton.setSelected(isOpen);
        setTalkFavoriteSelected(false);
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.start_switch) {
            playOrStopAction(startSwitch.isSelected());
        } else if (id == R.id.window_fullscreen) {
            presenter.switchFullScreen();
        } else if (id == R.id.lock_btn) {
            presenter.unlock();
        } else if (R.id.talk_btn == id) {
            // Repeated taps within the fast-double-click window are dropped, so talk is not
            // toggled on and back off by one quick double tap.
            if(UIUtils.isFastDoubleClick())return;
            presenter.toggleTalk();
        } else if (R.id.call_answer_btn == id) {
            presenter.answerCall(true);
        } else if (id == R.id.mute_btn) {
            presenter.switchMute();
        } else if (id == R.id.stream_btn) {
            streamChange();
        } else if (R.id.record_btn == id) {
            // The current recording state is passed in, but the action itself only resets the
            // default window.
            recordAction(presenter.isCurrentWindowRecording());
        } else if (R.id.playback_btn == id) {
            startPlayback(PlayHelper.PlayDeviceType.door.name());
        } else if (R.id.capture_btn == id) {
            captureAction();
        } else if (R.id.call_hungup_btn == id) {
            setMode(Mode.common);
            presenter.hangUp();
        } else if (id == R.id.talk_favorite) {
            presenter.switchTalkFavorite();
        } else if (id == R.id.sound_switch_door) {
            audioChangeAction(presenter.isCurrentWindowPaused());
        } else if (id == R.id.leave_word_btn){
            presenter.leaveMessage();
        }

    }

    /**
     * Does nothing while not playing. Otherwise it flips between the two streams: SUB_STREAM
     * becomes MAIN_STREAM, and any other value, including MAIN_STREAM, becomes SUB_STREAM. The
     * button's selected state is not set here; it is updated later through setStreamSelected or
     * refreshState.
     */
    @ClickEvent
    private void streamChange() {
        if (!presenter.isPlaying()) return;
        int currStreamInt = presenter.getStreamType();
        int destStreamInt = currStreamInt == StreamDispatcher.SUB_STREAM
                ? StreamDispatcher.MAIN_STREAM : StreamDispatcher.SUB_STREAM;
        presenter.setStreamType(destStreamInt);
    }

    /**
     * Restarts the default window first, then reads its paused state, so the button shows the
     * state after the restart rather than the value passed in.
     */
    private void audioChangeAction(boolean soundSwitch) {
        presenter.restartWindow(PlayConstantHelper.DEFAULT_WINDOW_INDEX);
        soundSwitch = presenter.isCurrentWindowPaused();
        setAudioSelected(soundSwitch);
    }

    public void setExpandItemState(String type, boolean status) {
        bottomExpandView.setLightSelected(type, status);
    }

    public void bindHandler(Handler mHandler) {
        bottomExpandView.onCountdownTick(mHandler);
    }

    public void bindHandlerRemoved(Handler handler) {
        bottomExpandView.resetCountdown(handler);
    }

    public enum Mode {common, call}

    /**
     * Setting the current mode again returns early, so no duplicate event is posted. Common hides
     * the call container and sends true under "bool_param"; call shows it and sends false.
     */
    public void setMode(Mode mode) {
        if (mode == this.mode) return;
        this.mode = mode;
        boolean islight;
        switch (mode) {
            case common: {
                islight = true;
                callContainer.setVisibility(GONE);
            }
            break;
            case call: {
                islight = false;
                callContainer.setVisibility(VISIBLE);
            }
            break;
            default:
                islight = true;
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", islight);
        PlayHelper.postEvent(PlayEvent.CONTROL_MODE_CHANGED, bundle);
    }

    public void setTalkFavoriteSelected(boolean selected) {
        talkFavoriteButton.setSelected(selected);
    }

    /**
     * Each button uses this view as its click listener, so onClick must handle every id bound
     * here.
     */
    private void initViews() {
        bottomContainer = findViewById(R.id.bottom_container);
        portraitOperateContainer = findViewById(R.id.special_door_portrait_operate_container);
        centerControlView = findViewById(R.id.special_door_center_control_view);
        bottomExpandView = findViewById(R.id.special_door_bottom_control_view);
        startSwitch = findViewById(R.id.start_switch);
        leaveWordButton = findViewById(R.id.leave_word_btn);
        lockButton = findViewById(R.id.lock_btn);
        talkButton = findViewById(R.id.talk_btn);
        muteButton = findViewById(R.id.mute_btn);
        streamButton = findViewById(R.id.stream_btn);
        recordButton = findViewById(R.id.record_btn);
        playbackButton = findViewById(R.id.playback_btn);
        captureButton = findViewById(R.id.capture_btn);
        callAnswerButton = findViewById(R.id.call_answer_btn);
        callHangupButton = findViewById(R.id.call_hungup_btn);
        talkFavoriteButton = findViewById(R.id.talk_favorite);
        fullscreenButton = findViewById(R.id.window_fullscreen);
        startSwitch.setOnClickListener(this);
        leaveWordButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        playbackButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        callAnswerButton.setOnClickListener(this);
        callHangupButton.setOnClickListener(this);
        talkFavoriteButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        // The call container and sound switch are looked up after this call; setMuteEnabled only
        // touches muteButton, so the order does not matter to it.
        setMuteEnabled(false);
        callContainer = findViewById(R.id.call_container);
        soundSwitchButton = findViewById(R.id.sound_switch_door);
        soundSwitchButton.setOnClickListener(this);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_door_bottom_control, this);
        initViews();
    }
}
