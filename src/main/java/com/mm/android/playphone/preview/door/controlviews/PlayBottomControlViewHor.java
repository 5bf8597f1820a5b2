/*
 * Horizontal (full-screen) version of the door preview control bar. It inflates its own layout,
 * binds its buttons to one onClick dispatcher, and turns clicks into DoorPreviewPresenter calls.
 * setPresenter must come before any click or stream refresh. Several actions have both a body
 * button and a window (`_hor`) button, and both are updated together. The siren menu also runs a
 * seconds countdown driven by a caller-supplied Handler: startCountdown shows the number and
 * schedules a tick, each tickCountdown call decrements and reschedules, and resetCountdown clears
 * the display and every pending message on that handler.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

public class PlayBottomControlViewHor extends BaseView implements View.OnClickListener {
    private ImageView streamButton;
    private DoorPreviewPresenter presenter;
    private ImageView muteButton;
    private ImageView recordButton;

    private ImageView streamHorButton;
    private ImageView titleLeftImage;
    private ImageView leaveMessageButton;
    private ImageView talkHorButton;
    private ImageView lockButton;
    private ImageView talkButton;
    private ImageView captureButton;

    private ImageView soundSwitchButton;
    private ImageView soundSwitchHorButton;

    private View portraitOperateContainer;
    private View bottomContainer;

    private View sirenMenu;
    private ImageView sirenImage;
    private TextView sirenCountText;
    private ImageView lightMenu;
    /**
     * Seconds left on the siren countdown; resetCountdown sets it to -1 when no countdown is
     * running.
     */
    private int countdownSeconds;

    Mode mode;

    public PlayBottomControlViewHor(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_door_bottom_control_hor, this);
        initViews();
    }
    
    /**
     * Sends index 0 to setLightState; sirenAction uses index 1 on the same call.
     */
    @ClickEvent
    private void lightAction(boolean selected) {
        presenter.setLightState(0, selected);
    }

    // Message 3001 schedules the next countdown tick, 3002 the end of the countdown
    public void tickCountdown(Handler handler) {
        // Worked case: at 2 the decrement gives 1, which redraws "1S" and queues 3001 again. The
        // next tick gives 0, which queues 3002 one second later and draws nothing new. The
        // remove-before-send keeps at most one pending message of each kind.
        countdownSeconds--;
        if (countdownSeconds <= 0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000);
        } else {
            startCountdown(countdownSeconds, handler);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears everything queued on this handler, not only 3001 and
     * 3002, so the handler passed in should be used only for this countdown.
     */
    public void resetCountdown(Handler handler) {
        countdownSeconds = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImage.setVisibility(VISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A count of zero or less does not start a countdown; it resets instead. A positive count
     * replaces the siren icon with text such as "5S" and schedules the first tick one second
     * later.
     */
    public void startCountdown(int countdownNum, Handler handler) {
        countdownSeconds = countdownNum;
        if (countdownNum > 0) {
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(countdownSeconds + "S");
            sirenImage.setVisibility(GONE);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            resetCountdown(handler);
        }
    }
    
    /**
     * Called with true when the siren icon is visible, i.e. when no countdown is showing.
     */
    @ClickEvent
    private void sirenAction(boolean selected) {
        presenter.setLightState(1, selected);
    }

    public void refreshStreamState() {
        setStreamQuality(presenter.getStreamType() == StreamDispatcher.MAIN_STREAM);
    }

    public void setMuteEnabled(boolean enabled) {
        muteButton.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.5f;
        muteButton.setAlpha(alpha);
        if (!enabled)muteButton.setSelected(false);
    }

    public void setRecordSelected(boolean selected) {
        recordButton.setSelected(selected);
    }

    /**
     * A null device leaves both menus as they are. Otherwise each menu is shown only if the device
     * reports the matching ability name.
     */
    private void updateAbilityVisibility(DeviceEntity device) {
        if (null != device) {
            if (device.hasAbility("Siren")) {
                sirenMenu.setVisibility(VISIBLE);
            } else {
                sirenMenu.setVisibility(GONE);
            }

            if (device.hasAbility("WhiteLight")) {
                lightMenu.setVisibility(VISIBLE);
            } else {
                lightMenu.setVisibility(GONE);
            }
        }
    }

    /**
     * Portrait mode shows the portrait operate container and the horizontal talk button, and hides
     * the bottom container and the body stream button. Turning it off reverses each of these
     * visibility changes. Abilities are refreshed only when the mode is turned on.
     */
    public void setPortraitMode(DeviceEntity device, boolean enabled) {
        if (enabled) {
            portraitOperateContainer.setVisibility(VISIBLE);
            updateAbilityVisibility(device);
            talkHorButton.setVisibility(VISIBLE);
            bottomContainer.setVisibility(GONE);

            streamButton.setVisibility(GONE);
        } else {
            bottomContainer.setVisibility(VISIBLE);
            streamButton.setVisibility(VISIBLE);

            portraitOperateContainer.setVisibility(GONE);
            talkHorButton.setVisibility(GONE);
        }
    }

    public void setPresenter(DoorPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Selection alone does not change the look here, so the image is also swapped explicitly on
     * both the body and window sound buttons.
     */
    public void setAudioSelected(boolean isOpen) {
        soundSwitchButton.setSelected(isOpen);
        int openSrcId = R.drawable.horizontal_access_livepreview_body_audioon_n;
        int closeSrcId = R.drawable.horizontal_access_livepreview_body_audiooff_n;
        soundSwitchButton.setImageResource(isOpen ? openSrcId : closeSrcId);

        soundSwitchHorButton.setSelected(isOpen);
        int windowOpenSrcId = R.drawable.horizontal_livepreview_window_audioon_n;
        int windowCloseSrcId = R.drawable.horizontal_livepreview_window_audiooff_n;
        soundSwitchHorButton.setImageResource(isOpen ? windowOpenSrcId : windowCloseSrcId);
    }

    /**
     * The button shows only when the caller asks for it and the local data provider also reports
     * leave-message as enabled.
     */
    public void setLeaveMessageVisible(boolean leaveMessageVisible) {
        if (leaveMessageVisible && ProviderManager.getDMSSLocalDataProvider().isLeaveMessageEnabled()) {
            leaveMessageButton.setVisibility(View.VISIBLE);
        } else {
            leaveMessageButton.setVisibility(View.GONE);
        }
    }

    /**
     * The body and window stream buttons always get the same choice. refreshStreamState passes
     * true when the presenter's stream is MAIN_STREAM.
     */
    public void setStreamQuality(boolean isVClear) {
        if (isVClear) {
            streamButton.setImageResource(R.drawable.horizontal_livepreview_body_clear_n);
            streamHorButton.setImageResource(R.drawable.horizontal_livepreview_window_clear_n);
        }else {
            streamButton.setImageResource(R.drawable.horizontal_livepreview_body_smooth_n);
            streamHorButton.setImageResource(R.drawable.horizontal_livepreview_window_smooth_n);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            presenter.exitFullScreen();
        } else if (id == R.id.lock_btn) {
            presenter.unlock();
        } else if (R.id.talk_btn == id || R.id.talk_btn_hor == id) {
            presenter.toggleTalk();
            presenter.onTalkClick();
        } else if (R.id.call_answer_btn == id) {
            presenter.answerCall(true);
        } else if (id == R.id.mute_btn) {
            presenter.switchMute();
        } else if (id == R.id.stream_btn || id == R.id.stream_btn_hor) {
            streamChange();
        } else if (R.id.record_btn == id) {
            presenter.resetWindow(PlayConstantHelper.DEFAULT_WINDOW_INDEX);
        } else if (R.id.capture_btn == id) {
            presenter.startCaptureOrSnapshot(PlayConstantHelper.DEFAULT_WINDOW_INDEX);
        } else if (R.id.call_hungup_btn == id) {
            setMode(Mode.common);
            presenter.hangUp();
        } else if (R.id.sound_switch_door == id || id == R.id.sound_switch_door_hor) {
            audioChangeAction();
        } else if (R.id.leave_message_btn == id){
            presenter.leaveMessage();
        } else if (id == R.id.menu_siren) {
            // The siren image is hidden while a countdown is shown, so a tap during a countdown
            // sends false.
            sirenAction(sirenImage.getVisibility() == View.VISIBLE);
        } else if (id == R.id.menu_light) {
            // The new light state is the opposite of the menu's current selection; the menu itself
            // is re-selected only when setExpandItemState is called.
            lightAction(!lightMenu.isSelected());
        }
    }

    /**
     * Same toggle as the portrait bar: it does nothing unless playing, and SUB_STREAM becomes
     * MAIN_STREAM while any other value becomes SUB_STREAM.
     */
    private void streamChange() {
        if (!presenter.isPlaying()) return;
        int currStreamInt = presenter.getStreamType();
        int destStreamInt = currStreamInt == StreamDispatcher.SUB_STREAM
                ? StreamDispatcher.MAIN_STREAM : StreamDispatcher.SUB_STREAM;
        presenter.setStreamType(destStreamInt);
    }

    /**
     * The paused state is read after the restart, so both sound buttons show the result of the
     * restart.
     */
    private void audioChangeAction() {
        presenter.restartWindow(PlayConstantHelper.DEFAULT_WINDOW_INDEX);
        boolean soundSwitch = presenter.isCurrentWindowPaused();
        setAudioSelected(soundSwitch);
    }

    public enum Mode {common, call}

    /**
     * Repeating the current mode returns early. Common posts true under "bool_param" and call
     * posts false. Unlike the portrait bar, no container visibility changes here.
     */
    public void setMode(Mode mode) {
        if (mode == this.mode) return;
        this.mode = mode;
        boolean islight;
        switch (mode) {
            case common: {
                islight = true;
            }
            break;
            case call: {
                islight = false;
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

    /**
     * Keeps the body and window talk buttons in step.
     */
    public void setTalkSelected(boolean selected) {
        talkButton.setSelected(selected);
        talkHorButton.setSelected(selected);
    }

    public void setMuteBtnSelected(boolean selected) {
        muteButton.setSelected(selected);
    }

    /**
     * Only the light menu reflects this state; the type argument is not read.
     */
    public void setExpandItemState(String type, boolean status) {
        lightMenu.setSelected(status);
    }

    private void initViews() {
        bottomContainer = findViewById(R.id.bottom_container_view_holder);
        portraitOperateContainer = findViewById(R.id.special_portrait_operate_container_view_holder);

        // The siren menu gets the click listener, while its icon and countdown text inside it are
        // only toggled between shown and hidden.
        sirenMenu = findViewById(R.id.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImage = (ImageView) findViewById(R.id.siren_img);
        sirenCountText = (TextView) findViewById(R.id.siren_count_txt);
        
        lightMenu = (ImageView) findViewById(R.id.menu_light);
        lightMenu.setOnClickListener(this);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        lockButton = (ImageView) findViewById(R.id.lock_btn);
        talkButton = (ImageView) findViewById(R.id.talk_btn);
        muteButton = (ImageView) findViewById(R.id.mute_btn);
        streamButton = (ImageView) findViewById(R.id.stream_btn);
        streamHorButton = (ImageView) findViewById(R.id.stream_btn_hor);
        recordButton = (ImageView) findViewById(R.id.record_btn);
        captureButton = (ImageView) findViewById(R.id.capture_btn);
        leaveMessageButton = (ImageView) findViewById(R.id.leave_message_btn);
        talkHorButton = (ImageView) findViewById(R.id.talk_btn_hor);

        lockButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        talkHorButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        streamHorButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        leaveMessageButton.setOnClickListener(this);
        // Mute starts disabled and unselected until the host enables it.
        setMuteEnabled(false);
        soundSwitchButton = (ImageView) findViewById(R.id.sound_switch_door);
        soundSwitchButton.setOnClickListener(this);
        soundSwitchHorButton = (ImageView) findViewById(R.id.sound_switch_door_hor);
        soundSwitchHorButton.setOnClickListener(this);

        // The leave-message button starts hidden in both branches, and setLeaveMessageVisible is
        // the only place that shows it. The title-left image is hidden only when the provider
        // reports leave-message as enabled.
        if (ProviderManager.getDMSSLocalDataProvider().isLeaveMessageEnabled()) {
            titleLeftImage.setVisibility(View.GONE);
            leaveMessageButton.setVisibility(View.GONE);
        } else {
            leaveMessageButton.setVisibility(View.GONE);
        }
    }
}
