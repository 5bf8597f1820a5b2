/*
 * Landscape bottom control bar for live preview. It inflates its layout and finds every button. It
 * shows or hides buttons by pad mode and by substrings of the device capability string, and sends
 * clicks to a PreviewPresenter through one onClick switch. switchMode picks which menu is shown
 * and whether auto-hide runs; the autoHide override respects that choice. The siren countdown runs
 * on a Handler owned by the caller, which posts messages 3001 and 3002. setPresenter must be
 * called before any click, rudder move or long press, because every listener dereferences
 * presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.rudder.Rudder;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PlayBottomControlViewHor extends BaseAutoHideView {

    private View normalRightMenu;
    private View ptzLayout;

    private ImageView titleLeftImage;
    private ImageView fisheyeButton;
    private ImageView playbackButton;
    private ImageView talkButton;
    private ImageView recordButton;
    private ImageView cameraButton;
    private ImageView rainbrushButton;
    private ImageView pirButton;
    private ImageView ptzButton;

    private ImageView playButton;
    private ImageView streamButton;
    private ImageView splitButton;
    private ImageView soundButton;
    private ImageView favoriteButton;

    private PreviewPresenter presenter;
    /**
     * Read once in initViews from the device provider; each button check below is a plain
     * substring test against it.
     */
    private String capabilities;

    private ImageView ptzApertureButton;
    private ImageView ptzLocateButton;
    private ImageView ptzZoomButton;
    private Rudder rudder;

    private View sirenMenu;
    private ImageView sirenImage;
    private TextView sirenCountText;
    private ImageView lightMenu;

    private View bottomContainer;
    private Context context;
    /**
     * Seconds left on the siren countdown; -1 means no countdown is running (set by
     * resetSirenCountdown).
     */
    private int countdown;

    /**
     * Starts as normal; autoHide reads it to decide whether hiding is allowed.
     */
    private Mode currentMode = Mode.normal;

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The hidden event is posted only when the view becomes GONE in pad mode; INVISIBLE or
        // phone mode posts nothing.
        if (visibility == GONE && ProviderManager.getAppProvider().isPadMode()) {
            PlayHelper.postEvent(PlayEvent.CONTROL_VIEW_HIDDEN);
        }
    }

    public enum Mode {
        ptz, rainbrush, pir, normal
    }

    public PlayBottomControlViewHor(Context context) {
        super(context);
        initLayout(context);
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * All three constructors route here, so every view field is assigned before any public setter
     * can run.
     */
    private void initLayout(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_control_land, this);
        initViews();
    }

    /**
     * Both menus are hidden and the bottom container shown first, then the case re-shows one menu,
     * so every call leaves at most one of normalRightMenu and ptzLayout visible. In rainbrush and
     * pir modes the container turns INVISIBLE, which keeps its layout space, and auto-hide is
     * cancelled. For example, switchMode(pir) followed by autoHide() leaves the bar on screen.
     */
    public void switchMode(Mode mode) {
        currentMode = mode;
        normalRightMenu.setVisibility(GONE);
        ptzLayout.setVisibility(GONE);

        bottomContainer.setVisibility(VISIBLE);
        switch (mode) {
            case rainbrush:
            case pir:
                bottomContainer.setVisibility(INVISIBLE);
                normalRightMenu.setVisibility(VISIBLE);
                cancelAutoHide();
                break;
            case ptz:
                ptzLayout.setVisibility(VISIBLE);
                resetAutoHide();
                break;
            case normal:
                normalRightMenu.setVisibility(VISIBLE);
                resetAutoHide();
                break;
        }
    }

    /**
     * true shows the siren and light menus, deselects the siren and clears the countdown. It also
     * hides the PTZ, fisheye, wiper and PIR buttons. false reverses this and sets those four
     * buttons VISIBLE without re-checking the capability string used in initViews.
     */
    public void updateMenuVisibility(boolean isSupportRestLight, Handler handler) {

        if (isSupportRestLight) {
            sirenMenu.setVisibility(VISIBLE);
            sirenMenu.setSelected(false);
            lightMenu.setVisibility(VISIBLE);
            resetSirenCountdown(handler);

            ptzButton.setVisibility(GONE);
            fisheyeButton.setVisibility(GONE);
            rainbrushButton.setVisibility(GONE);
            pirButton.setVisibility(GONE);
        } else {
            sirenMenu.setVisibility(GONE);
            lightMenu.setVisibility(GONE);

            ptzButton.setVisibility(VISIBLE);
            fisheyeButton.setVisibility(VISIBLE);
            rainbrushButton.setVisibility(VISIBLE);
            pirButton.setVisibility(VISIBLE);
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message and runnable on this handler,
     * not just 3001 and 3002, so a handler shared with other work loses that work too.
     */
    public void resetSirenCountdown(Handler handler) {
        countdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImage.setVisibility(VISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * For time 30 the text reads "30S" and the siren icon is hidden. Message 3001 is removed
     * before it is re-sent one second later, so only one stays pending. A time of zero or less
     * resets instead.
     */
    public void startSirenCountdown(int time, Handler handler) {
        countdown = time;
        if (countdown > 0) {
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(countdown + "S");
            sirenImage.setVisibility(GONE);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            resetSirenCountdown(handler);
        }
    }

    /**
     * Decrements once per call. From 2 it drops to 1: the text is redrawn as "1S" and 3001 is
     * queued again. From 1 it drops to 0: only 3002 is queued one second later, and the text is
     * left showing "1S".
     */
    public void tickCountdown(Handler handler) {
        countdown--;
        if (countdown <= 0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000);
        } else {
            startSirenCountdown(countdown, handler);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        }
    }

    /**
     * The zoom, locate and aperture buttons post PTZ_OPERATE events through onClick. The rudder
     * calls the presenter directly; its second argument is false only for the unknow direction and
     * true for any real direction.
     */
    private void initPtzMenu() {
        ptzLayout = findViewById(R.id.menu_hor_layout_ptz);
        rudder = (Rudder) findViewById(R.id.hor_rudder);

        ptzZoomButton = (ImageView) findViewById(R.id.menu_hor_ptz_zoom);
        ptzLocateButton = (ImageView) findViewById(R.id.menu_hor_ptz_locate);
        ptzApertureButton = (ImageView) findViewById(R.id.menu_hor_ptz_aperture);

        ptzZoomButton.setOnClickListener(this);
        ptzLocateButton.setOnClickListener(this);
        ptzApertureButton.setOnClickListener(this);

        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onDirectionChanged(int angle, PTZDispatcher.PtzOperationType direction) {
                if (direction == PTZDispatcher.PtzOperationType.unknow) {
                    presenter.controlPtz(direction, false, false);
                } else {
                    presenter.controlPtz(direction, true, false);
                }
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        // The rudder is 240dp only in pad mode at density exactly 1.0; every other case gets
        // 180dp. The cast assumes the rudder's parent is a RelativeLayout.
        if (ProviderManager.getAppProvider().isPadMode() && density == 1.0F) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rudder.getLayoutParams();
            layoutParams.width = UIUtils.dp2px(context, 240.0F);
            layoutParams.height = UIUtils.dp2px(context, 240.0F);
            rudder.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rudder.getLayoutParams();
            layoutParams.width = UIUtils.dp2px(context, 180.0F);
            layoutParams.height = UIUtils.dp2px(context, 180.0F);
            rudder.setLayoutParams(layoutParams);
        }
    }

    public void onPlaybackStateChanged(boolean isPlaying){

    }

    private void initViews() {
        bottomContainer = findViewById(R.id.bottom_container);
        // getCapabilities must return non-null, or the contains checks below throw
        // NullPointerException.
        capabilities = ProviderManager.getDeviceProvider().getCapabilities();

        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        playButton = (ImageView) findViewById(R.id.play_btn);
        streamButton = (ImageView) findViewById(R.id.stream_btn);
        soundButton = (ImageView) findViewById(R.id.sound_btn);
        splitButton = (ImageView) findViewById(R.id.split_btn);
        favoriteButton = (ImageView) findViewById(R.id.favorite_btn);

        recordButton = (ImageView) findViewById(R.id.menu_h_record);
        cameraButton = (ImageView) findViewById(R.id.menu_h_camera);
        talkButton = (ImageView) findViewById(R.id.menu_h_talk);
        ptzButton = (ImageView) findViewById(R.id.ptz_btn);
        fisheyeButton = (ImageView) findViewById(R.id.fisheye_btn);
        rainbrushButton = (ImageView) findViewById(R.id.raninbrush_btn);
        pirButton = (ImageView) findViewById(R.id.pir_btn);
        playbackButton = (ImageView) findViewById(R.id.home_menu_playback);


        playbackButton.setOnClickListener(this);

        // In pad mode the playback button replaces the title image; on phones the title image
        // stays and playback is hidden.
        if (ProviderManager.getAppProvider().isPadMode()) {
            titleLeftImage.setVisibility(GONE);
            playbackButton.setVisibility(VISIBLE);
        } else {
            playbackButton.setVisibility(GONE);
        }

        // Matching is by substring, so any capability string that contains "FishEye" anywhere
        // shows the button; the same holds for the three checks below.
        if (capabilities.contains("FishEye")) {
            fisheyeButton.setVisibility(VISIBLE);
        } else {
            fisheyeButton.setVisibility(GONE);
        }

        if (capabilities.contains("Wiper")) {
            rainbrushButton.setVisibility(VISIBLE);
        } else {
            rainbrushButton.setVisibility(GONE);
        }

        if (capabilities.contains("LightSound")) {
            pirButton.setVisibility(VISIBLE);
        } else {
            pirButton.setVisibility(GONE);
        }

        if (capabilities.contains("PTZ")) {
            ptzButton.setVisibility(VISIBLE);
        } else {
            ptzButton.setVisibility(GONE);
        }

        titleLeftImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        splitButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        ptzButton.setOnClickListener(this);

        fisheyeButton.setOnClickListener(this);
        rainbrushButton.setOnClickListener(this);
        pirButton.setOnClickListener(this);

        sirenMenu = findViewById(R.id.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImage = (ImageView) findViewById(R.id.siren_img);
        sirenCountText = (TextView) findViewById(R.id.siren_count_txt);
        lightMenu = (ImageView) findViewById(R.id.menu_light);
        lightMenu.setOnClickListener(this);

        normalRightMenu = findViewById(R.id.normal_right_menu);

        initPtzMenu();
        // Device types common_push and alarmbox_push get no vibration and no long-press talk.
        // Returning false leaves the long press unconsumed, so Android still delivers the normal
        // click (toggleTalk) when the finger lifts.
        talkButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (presenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push && presenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push) {
                    CommonHelper.longClickVibrator(context);
                    presenter.onTalkLongPress();
                }

                return false;
            }
        });

    }

    public void setPresenter(PreviewPresenter previewPresenter) {
        presenter = previewPresenter;
    }

    public void setPlaySelected(boolean isPlay) {
        playButton.setSelected(isPlay);
    }

    /**
     * true paints the clear icon and false the smooth icon; only the image changes, not the
     * selected state.
     */
    public void setStreamQuality(boolean isClear) {
        /** 流畅和高清的按钮的状态 **/
        final int isclearSel = R.drawable.horizontal_livepreview_window_clear_n;
        final int isclearClick = R.drawable.horizontal_livepreview_window_smooth_n;
        final int id = isClear ? isclearSel : isclearClick;
        streamButton.setImageResource(id);
    }

    /**
     * The selected state and the icon are set together, so both always follow isSoundOn.
     */
    public void setSoundOn(boolean isSoundOn) {
        /** 音频的按钮的状态 **/
        int soundId;

        final int soundOffIcon = R.drawable.horizontal_livepreview_window_audiooff_n;
        final int soundOnIcon = R.drawable.horizontal_livepreview_window_audioon_n;
        soundId = isSoundOn ? soundOnIcon : soundOffIcon;
        soundButton.setSelected(isSoundOn);
        soundButton.setImageResource(soundId);
    }

    /**
     * Only the four, nine and sixteen cases change the icon; any other mode leaves the current
     * icon in place.
     */
    public void setSplitMode(PlayHelper.SpliteMode mode) {
        switch (mode) {
            case four:
                splitButton.setImageResource(R.drawable.livepreview_window_foursplit_hor);
                break;
            case nine:
                splitButton.setImageResource(R.drawable.livepreview_window_ninesplit_hor);
                break;
            case sixteen:
                splitButton.setImageResource(R.drawable.livepreview_window_sixteensplit_hor);
                break;
        }
    }

    public void setSplitFavoriteSelected(boolean isSelected) {
        // The stream icon is refreshed from the presenter here as well: MAIN_STREAM gives the
        // clear icon and anything else the smooth icon.
        setStreamQuality(presenter.getStreamType() == StreamDispatcher.MAIN_STREAM);
        favoriteButton.setSelected(isSelected);
        splitButton.setSelected(isSelected);
    }

    /**
     * Going back to normal mode restarts auto-hide. Only the split, favorite, PTZ and PIR
     * selections are cleared; record, talk, fisheye and light keep their state.
     */
    public void resetMenuSelection() {
        switchMode(Mode.normal);
        setStreamQuality(presenter.getStreamType() == StreamDispatcher.MAIN_STREAM);
        splitButton.setSelected(false);
        favoriteButton.setSelected(false);
        ptzButton.setSelected(false);
        pirButton.setSelected(false);
    }

    public void setRecordSelected(boolean isSelected){
        recordButton.setSelected(isSelected);
    }

    public void setPtzSelected(boolean isSelected){
        ptzButton.setSelected(isSelected);
    }

    public void setFisheyeSelected(boolean isSelected){
        fisheyeButton.setSelected(isSelected);
    }

    /**
     * Dimmed buttons get alpha 0.5 and stop taking clicks; nothing in this class turns them back
     * on.
     */
    public void disableButtons() {
        playButton.setEnabled(false);
        playButton.setAlpha(0.5f);
        splitButton.setEnabled(false);
        splitButton.setAlpha(0.5f);
        favoriteButton.setEnabled(false);
        favoriteButton.setAlpha(0.5f);
        playbackButton.setEnabled(false);
        playbackButton.setAlpha(0.5f);
    }

    public void setTalkSelected(boolean isSelected){
        talkButton.setSelected(isSelected);
    }

    /**
     * type is not read; only the light menu's selection changes.
     */
    public void setLightSelected(String type, boolean isSelected){
        lightMenu.setSelected(isSelected);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.play_btn) {
            presenter.playOrResume();
        } else if (id == R.id.title_left_image) {
            presenter.notifyViewsRefresh();
        }else if (id == R.id.stream_btn) {
            // A stream switch is ignored while nothing is playing. SUB_STREAM flips to
            // MAIN_STREAM; any other value, MAIN included, flips to SUB_STREAM.
            if (!presenter.isPlaying()) return;
            int index = presenter.getStreamType();

            if (index == StreamDispatcher.SUB_STREAM) {
                index = StreamDispatcher.MAIN_STREAM;
            } else {
                index = StreamDispatcher.SUB_STREAM;
            }

            presenter.setStreamType(index);
        } else if (id == R.id.sound_btn) {
            toggleSound();
        } else if (id == R.id.split_btn) {
            onSplitClick();
        } else if (id == R.id.favorite_btn) {
            presenter.toggleFavorite();
        } else if (id == R.id.home_menu_playback) {
            presenter.openPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
        } else if (R.id.menu_h_record == id) {
            presenter.resetWindow(PlayConstantHelper.CURRENT_WINDOW);
        } else if (R.id.menu_h_camera == id) {
            presenter.startCaptureOrSnapshot(PlayConstantHelper.CURRENT_WINDOW);
        } else if (R.id.menu_h_talk == id) {
            presenter.toggleTalk();
        } else if (R.id.ptz_btn == id) {
            presenter.togglePtz();
        } else if (R.id.fisheye_btn == id) {
            // Open sub menus are closed first. true is passed when the window is not yet in
            // fisheye mode, so each click asks for the opposite of the current mode.
            PlayHelper.postEvent(PlayEvent.CLOSE_SUB_MENU);
            boolean isFishEyeMode = presenter.getWindowMode() != PlayHelper.WindowMode.fisheye;
            presenter.toggleFishEyeMode(PlayConstantHelper.CURRENT_WINDOW, isFishEyeMode);
        } else if (R.id.raninbrush_btn == id) {
            // An already selected wiper or PIR button closes the open sub menu instead of opening
            // it again.
            if(!v.isSelected()) {
                presenter.toggleRainBrush();
            } else {
                PlayHelper.postEvent(PlayEvent.CLOSE_SUB_MENU);
            }
        } else if (R.id.pir_btn == id) {
            if(!v.isSelected()) {
                presenter.openPir();
            } else {
                PlayHelper.postEvent(PlayEvent.CLOSE_SUB_MENU);
            }
        } else if (R.id.menu_siren == id) {
            // The siren icon is visible only when no countdown is shown, so enable is true when
            // idle and false during a countdown.
            boolean isEnable = sirenImage.getVisibility() == VISIBLE;
            presenter.setLightState(1, isEnable);
        } else if (R.id.menu_light == id) {
            boolean isEnable = !lightMenu.isSelected();
            presenter.setLightState(0, isEnable);
        } else if (R.id.menu_hor_ptz_zoom == id || R.id.menu_hor_ptz_aperture == id || R.id.menu_hor_ptz_locate == id) {
            // Each PTZ button sends a fixed integer_param in the bundle: 1 for zoom, 3 for
            // aperture, 17 for locate.
            Bundle b = new Bundle();
            String eventName = PlayEvent.PTZ_OPERATE;
            if (id == R.id.menu_hor_ptz_zoom) {
                b.putInt("integer_param", 1);
            } else if (id == R.id.menu_hor_ptz_aperture) {
                b.putInt("integer_param", 3);
            } else if (id == R.id.menu_hor_ptz_locate) {
                b.putInt("integer_param", 17);

                // For locate, the event is posted only when checkFunctionSupported returns false;
                // a true result returns before posting.
                if (presenter.checkFunctionSupported(PlayConstantHelper.CURRENT_WINDOW, true)) {
                    return;
                }
            }
            PlayHelper.postEvent(eventName, b);
        }
    }

    private void toggleSound() {
        // The window is restarted first, then the icon is taken from isCurrentWindowPaused, so a
        // true result paints the sound-on icon.
        presenter.restartWindow(PlayConstantHelper.CURRENT_WINDOW);
        setSoundOn(presenter.isCurrentWindowPaused());
    }

    public int[] getStreamBtnLoction() {
        // Returns the button's screen x at index 0 and y at index 1.
        int[] location = new int[2];
        streamButton.getLocationOnScreen(location);
        return location;
    }

    public View getStreamBtn() {
        return streamButton;
    }

    private void onSplitClick() {
        // The next mode is stored first and then read back, so the icon shows what the presenter
        // actually kept. notifyWindowsChanged(false) then updates the windows.
        presenter.setSpliteMode(presenter.getNextSplitMode());
        setSplitMode(presenter.getSplitMode());
        presenter.notifyWindowsChanged(false);
    }

    @Override
    public void autoHide() {
        // In pir and rainbrush modes auto-hide does nothing, backing up the cancelAutoHide call in
        // switchMode.
        if(currentMode != Mode.pir && currentMode != Mode.rainbrush) {
            super.autoHide();
        }
    }

    public void setSirenAndLightEnabled(boolean enabled) {
        // true dims both menus to alpha 0.5 and disables them; false restores full alpha and
        // enables them.
        if (enabled) {
            sirenMenu.setAlpha(0.5f);
            sirenMenu.setEnabled(false);
            lightMenu.setAlpha(0.5f);
            lightMenu.setEnabled(false);
        } else {
            sirenMenu.setAlpha(1f);
            sirenMenu.setEnabled(true);
            lightMenu.setAlpha(1f);
            lightMenu.setEnabled(true);
        }
    }

}
