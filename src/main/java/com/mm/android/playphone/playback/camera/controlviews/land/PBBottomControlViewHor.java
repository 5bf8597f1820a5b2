/*
 * Landscape bottom control bar for camera playback that inflates its layout, finds its image
 * buttons and date seek bar, and sends every button click to a PlaybackPresenter. Whether the
 * fish-eye, calendar, record-info and back buttons are shown is decided once, during inflation,
 * from capability and app provider flags. setPresenter must be called before any click,
 * setPlaySelected or updateSpeedSelected, because those read the presenter field directly. The
 * other public methods let the owner dim, disable or mark buttons, and alpha 0.5 together with a
 * disabled state is used as the unavailable look.
 */
package com.mm.android.playphone.playback.camera.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PBBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener {
    private ImageView closeButton;
    private ImageView cameraButton;
    private ImageView recordButton;
    private ImageView soundButton;
    private ImageView fishEyeButton;
    private ImageView speedButton;

    private ImageView backButton;
    private DateSeekBar seekBar;
    private ImageView slowButton;
    private ImageView fastButton;
    private ImageView playButton;
    private ImageView frameButton;
    private ImageView recordInfoButton;
    private ImageView calendarButton;

    /**
     * Null until setPresenter runs. onClick, setPlaySelected and updateSpeedSelected dereference
     * it without a check.
     */
    PlaybackPresenter presenter;

    public PBBottomControlViewHor(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Passing this as the inflate root attaches the layout's children to this view, so the
     * findViewById calls in initChildViews find them. All three constructors run it, so every
     * field is set before any public method can be called.
     */
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_playback_bottom_control_land, this);
        initChildViews();
    }

    private void initChildViews() {
        backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setOnClickListener(this);
        seekBar = (DateSeekBar) findViewById(R.id.playBackSeekBar_hor);
        slowButton = (ImageView) findViewById(R.id.playBackslow_hor);
        fastButton = (ImageView) findViewById(R.id.playBackfast_hor);
        playButton = (ImageView) findViewById(R.id.playBackPlay_hor);
        frameButton = (ImageView) findViewById(R.id.playBackframe_hor);
        recordInfoButton = (ImageView) findViewById(R.id.playback_record_info);

        playButton.setOnClickListener(this);
        fastButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        slowButton.setOnClickListener(this);
        recordInfoButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.playback_menuclose_hor);
        closeButton.setOnClickListener(this);

        cameraButton = (ImageView) findViewById(R.id.playback_menucamera_hor);
        cameraButton.setOnClickListener(this);
        recordButton = (ImageView) findViewById(R.id.playback_menurecord_hor);
        recordButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(R.id.playback_menusound_hor);
        soundButton.setOnClickListener(this);
        fishEyeButton = (ImageView) findViewById(R.id.playback_menufisheye_hor);
        fishEyeButton.setOnClickListener(this);

        // The check uses contains, so the button shows whenever the capability string has the
        // substring FishEye anywhere in it. Otherwise it is GONE and takes no space in the bar.
        String AbilityFired = ProviderManager.getCapabilityProvider().getSupportedAbilities();
        if (AbilityFired.contains("FishEye")) {
            fishEyeButton.setVisibility(VISIBLE);
        } else {
            fishEyeButton.setVisibility(GONE);
        }


        speedButton = (ImageView)findViewById(R.id.playBackspeed_hor);
        speedButton.setOnClickListener(this);
        calendarButton = findViewById(R.id.playback_calendar_hor);
        calendarButton.setOnClickListener(this);

        // With the calendar flag on, the calendar and record-info buttons are shown and the back
        // button is hidden. With it off, only record-info is hidden, and calendar and back keep
        // the visibility set in the layout.
        boolean ability = ProviderManager.getAppProvider().isPlaybackCalendarEnabled();
        if(ability){
            calendarButton.setVisibility(VISIBLE);
            backButton.setVisibility(GONE);
            recordInfoButton.setVisibility(VISIBLE);
        }else{
            recordInfoButton.setVisibility(GONE);
        }

    }

    /**
     * Exposes the landscape seek bar so the caller can drive the time bar directly.
     */
    public DateSeekBar getLandDateSeekBar(){
        return seekBar;
    }

    /**
     * A true argument disables the button. For example, true gives enabled false and alpha 0.5,
     * and false gives enabled true and alpha 1.
     */
    public void setFishEyeEnabled(boolean disabled){
        fishEyeButton.setEnabled(!disabled);
        fishEyeButton.setAlpha(disabled ? 0.5F : 1.0F);
    }

    /**
     * A true argument disables and dims slow, fast, frame and speed to 0.5, and false restores all
     * four. The play button and seek bar are not touched.
     */
    public void setSpeedControlsEnabled(boolean set){
        if (set) {
            slowButton.setEnabled(false);
            slowButton.setAlpha(0.5F);
            fastButton.setEnabled(false);
            fastButton.setAlpha(0.5F);
            frameButton.setEnabled(false);
            frameButton.setAlpha(0.5F);

            speedButton.setEnabled(false);
            speedButton.setAlpha(0.5F);
        } else {
            slowButton.setEnabled(true);
            slowButton.setAlpha(1F);
            fastButton.setEnabled(true);
            fastButton.setAlpha(1F);
            frameButton.setEnabled(true);
            frameButton.setAlpha(1F);
            speedButton.setEnabled(true);
            speedButton.setAlpha(1F);
        }
    }

    /**
     * One-way: nothing in this class re-enables the close button afterwards.
     */
    public void disableCloseButton(){
        closeButton.setAlpha(0.5F);
        closeButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            presenter.notifyViewsRefresh();
        } else if (id == R.id.playback_menucamera_hor) {
            presenter.startCaptureOrSnapshot(PlayConstantHelper.CURRENT_WINDOW);
        } else if (id == R.id.playback_menurecord_hor) {
            presenter.resetWindow(PlayConstantHelper.CURRENT_WINDOW);
        } else if (id == R.id.playback_menusound_hor) {
            // The sound icon is set from isCurrentWindowPaused, read after restartWindow has run.
            // A true result shows the audio-on icon.
            presenter.restartWindow(PlayConstantHelper.CURRENT_WINDOW);
            setSoundOn(presenter.isCurrentWindowPaused());
        } else if (id == R.id.playback_menufisheye_hor) {
            // Passes true when the current mode is not fisheye and false when it is, so each click
            // asks for the opposite mode.
            presenter.toggleFishEyeMode(PlayConstantHelper.CURRENT_WINDOW, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        } else if (id == R.id.playback_menuclose_hor) {
            presenter.resetPlaybackWindow();
        } else if (id == R.id.playBackPlay_hor) {
            presenter.togglePlayPause();
        } else if (id == R.id.playBackslow_hor) {
            // false asks for a slower speed and the fast button passes true.
            presenter.changePlaySpeed(false);
        } else if (id == R.id.playBackfast_hor) {
            presenter.changePlaySpeed(true);
        } else if (id == R.id.playBackframe_hor) {
            presenter.enterFramePlay();
        } else if (id == R.id.playBackspeed_hor) {
            presenter.resetPlaySpeed();
        } else if (id == R.id.playback_calendar_hor) {
            presenter.refreshPlaybackView();
        }else if(id == R.id.playback_record_info){
            presenter.refreshPlaybackView2();
        }
    }

    /**
     * Overrides the calendar flag applied at inflation. The back button's visibility is left as it
     * was.
     */
    public void hideCalendarViews(){
        calendarButton.setVisibility(GONE);
        recordInfoButton.setVisibility(GONE);

    }

    public void setPresenter(PlaybackPresenter presenter){
        this.presenter = presenter;
        // Either push device type gets a disabled close button. It is dimmed with the int alpha
        // overload, unlike disableCloseButton, which uses the float one.
        if (presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            closeButton.setEnabled(false);
            // ImageView image alpha on the 0-255 scale
            closeButton.setAlpha(76);
        }
    }

    public void setFishEyeSelected(boolean set) {
        fishEyeButton.setSelected(set);
    }

    /**
     * Frame playback takes priority: the play icon is shown whatever set is. Otherwise true shows
     * the stop icon and false shows the play icon, while the selected state always follows set.
     */
    public void setPlaySelected(boolean set) {
        playButton.setSelected(set);

        if (presenter.isFramePlaying(PlayConstantHelper.CURRENT_WINDOW)) {
            playButton.setImageResource(R.drawable.horizontal_livepreview_window_play_n);
        } else if (set) {
            playButton.setImageResource(R.drawable.horizontal_livepreview_window_stop_n);
        } else {
            playButton.setImageResource(R.drawable.horizontal_livepreview_window_play_n);
        }
    }

    public void updateSpeedSelected() {
        // The speed is cast to int before comparing with 1, so a fractional speed is truncated.
        // For example, 1.5 becomes 1 and leaves the button unselected, while 0.5 becomes 0 and
        // selects it.
        speedButton.setSelected(((int)presenter.getPlaySpeed()) != 1);
    }

    public void setRecordSelected(boolean isLocalRecord, boolean PlayModeRecord) {
        // Selection follows isLocalRecord alone.
        recordButton.setSelected(isLocalRecord);

    }

    /**
     * true shows the audio-on icon, false the audio-off one.
     */
    public void setSoundOn(boolean set) {
        if (set) {
            soundButton.setImageResource(R.drawable.horizontal_livepreview_window_audioon_n);
        } else {
            soundButton.setImageResource(R.drawable.horizontal_livepreview_window_audiooff_n);
        }
    }
}
