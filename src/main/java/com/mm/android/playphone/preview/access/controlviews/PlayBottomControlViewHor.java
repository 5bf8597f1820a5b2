/*
 * Landscape control bar for the door-access live preview. It inflates its layout and registers
 * itself as the click listener on the back, lock, sound, stream, record and capture buttons. Each
 * click is forwarded to the AccessPreviewPresenter set through setPresenter, which must be set
 * before any click or refreshState call. Icons are kept in step with the presenter by refreshState
 * and by setters the caller invokes. setMode records call or common mode and posts
 * CALL_MODE_CHANGED, but unlike the portrait bar it changes no views here.
 */
package com.mm.android.playphone.preview.access.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.AccessPreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PlayBottomControlViewHor extends BaseView implements View.OnClickListener {

    private ImageView lockBtn;
    private ImageView soundSwitch;
    private ImageView streamBtn;
    private ImageView recordBtn;
    private ImageView captureBtn;
    private ImageView titleLeftImage;

    private AccessPreviewPresenter presenter;

    /**
     * Starts as null, so the first setMode call with either value always runs.
     */
    Mode mode;

    public enum Mode{
        common,
        call
    }

    public PlayBottomControlViewHor(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_access_bottom_control_hor, this);
        initViews();
    }
    /**
     * Asks the presenter to restart the current window, then sets the sound icon from the paused
     * state read after that call.
     */
    private void toggleSound() {
        this.presenter.restartWindow(PlayConstantHelper.CURRENT_WINDOW);
        setSoundIcon(presenter.isCurrentWindowPaused());
    }
    private void initViews() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        lockBtn = findViewById(R.id.lock_btn);
        soundSwitch = findViewById(R.id.sound_switch);
        streamBtn = findViewById(R.id.stream_btn);
        recordBtn = findViewById(R.id.record_btn);
        captureBtn = findViewById(R.id.capture_btn);

        titleLeftImage.setOnClickListener(this);
        lockBtn.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);

        // Runs the play-enabled setter with false during setup. The back image is hidden when the
        // local data provider reports the title back button as hidden.
        setPlayEnabled(false);
        if(ProviderManager.getLocalDataProvider().isTitleBackHidden()){
            titleLeftImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置门禁的presenter，来进行关锁，开锁，抓图，开音频等操作
     * @param presenter
     */
    public void setPresenter(AccessPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 设置清晰度标识，显示当前清晰度
     * @param clear
     */
    public void setStreamQuality(boolean clear) {
        if(clear){
            streamBtn.setImageResource(R.drawable.horizontal_livepreview_body_clear_n);
        }else {
            streamBtn.setImageResource(R.drawable.horizontal_livepreview_body_smooth_n);
        }
    }

    /**
     * 刷新ui, 比如清晰度icon和音频icon
     */
    public void refreshState() {
        // An HD stream shows the clear icon, and any other stream type shows the smooth icon. The
        // sound icon is set from isCurrentWindowPaused.
        setStreamQuality(presenter.getStreamType() == StreamDispatcher.STREAM_HD);
        setSoundIcon(presenter.isCurrentWindowPaused());
    }

    public void setSoundSelected(boolean isSound) {
        soundSwitch.setSelected(isSound);
    }

    public void setDoorState(boolean open, boolean enable) {
        lockBtn.setImageDrawable(open ? getResources().getDrawable(R.drawable.horizontal_livepreview_body_opendoor_n)
                : getResources().getDrawable(R.drawable.horizontal_livepreview_body_closedoor_n));
        UIUtils.setEnabledWithAlpha(enable, lockBtn);
    }

    public void setRecordSelected(boolean recording) {
        recordBtn.setSelected(recording);
    }

    /**
     * true keeps the audio-on drawable and false switches to audio-off; toggleSound and
     * refreshState both pass the presenter's paused state here.
     */
    public void setSoundIcon(boolean open){
        int soundRes = R.drawable.horizontal_access_livepreview_body_audioon_n;
        if (!open){
            soundRes = R.drawable.horizontal_access_livepreview_body_audiooff_n;

        }
        soundSwitch.setImageResource(soundRes);
    }
    @Override
    public void onClick(View v){
        int i = v.getId();
        if (i == R.id.lock_btn) {
            presenter.openDoor();
            // Disabling the button after the open request blocks repeated requests until
            // setDoorState enables it again.
            UIUtils.setEnabledWithAlpha(false, lockBtn);
        } else if (R.id.sound_switch == i) {
            // Rapid repeated taps are dropped, so the window is not restarted twice in a row.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            toggleSound();
        } else if (R.id.call_answer_btn == i) {
            presenter.answerCall(true);
        } else if (i == R.id.mute_btn) {
            presenter.switchMute();
        } else if (i == R.id.stream_btn) {
            // Stream switching is ignored while nothing is playing. Smooth becomes HD and any
            // other value becomes smooth, e.g. HD goes to smooth. The icon is not changed here;
            // refreshState or setStreamQuality updates it.
            if (!presenter.isPlaying()) return;
            int wish = presenter.getStreamType();
            wish = wish == StreamDispatcher.STREAM_SMOOTH ? StreamDispatcher.STREAM_HD : StreamDispatcher.STREAM_SMOOTH;
            presenter.setStreamType(wish);
        } else if (R.id.record_btn == i) {
            presenter.resetWindow(PlayConstantHelper.CURRENT_WINDOW);
        } else if (R.id.capture_btn == i) {
            presenter.startCaptureOrSnapshot(PlayConstantHelper.CURRENT_WINDOW);
        } else if (R.id.call_hungup_btn == i) {
            // Returning to common mode posts the mode event before the presenter hangs up.
            setMode(Mode.common);
            presenter.hangUp();
        } else if(i==R.id.title_left_image){
            // The back image leaves full-screen through the presenter.
            presenter.exitFullScreen();
        }
    }

    public void setAccessIsOpen(boolean open){
        if (open){
            lockBtn.setImageResource(R.drawable.horizontal_livepreview_body_opendoor_n);
        } else {
            lockBtn.setImageResource(R.drawable.horizontal_livepreview_body_closedoor_n);
        }
    }

    public void setPlayEnabled(boolean enabled) {

    }

    public void setCallAnswered(boolean answered) {

    }


    public void setMuteBtnSelected(boolean isMute) {

    }

    public void setMode(Mode mode){
        // Passing the current mode again is ignored, so no duplicate event is posted. A null
        // argument after a mode is set would throw NullPointerException in the switch.
        if (mode == this.mode){
            return;
        }
        this.mode = mode;
        boolean callFlag = true;

        switch (mode){

            case common:
                break;

            case call:
                callFlag = false;
                break;
        }

        // The event carries true for common mode and false for call mode under bool_param; for
        // example, setMode(call) posts false.
        Bundle param = new Bundle();
        param.putBoolean("bool_param",callFlag);
        PlayHelper.postEvent(PlayEvent.CALL_MODE_CHANGED, param);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
