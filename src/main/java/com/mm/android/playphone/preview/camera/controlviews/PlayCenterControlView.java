/*
 * Builds the full preview control panel: one layout holding six sibling containers (main buttons,
 * PTZ, flashlight, config, rain brush and PIR), of which setCenterMode leaves exactly one visible.
 * init binds every container in a fixed order, and each handler either calls a PreviewPresenter
 * method with a fixed integer code or posts a PlayEvent carrying an "integer_param" through
 * PlayHelper. Inside the config container, four tab buttons share onClick and switch between four
 * sub-layouts, with selectedView remembering the active tab. PTZ direction buttons use a touch
 * listener, so a press and a release each send a separate presenter call. setPresenter must run
 * before any interaction, because every handler uses the presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;
import com.mm.android.playmodule.views.wheel.PTZWheel;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

import java.util.ArrayList;
import java.util.List;

public class PlayCenterControlView extends BaseView implements View.OnClickListener {

    private Context context;
    /**
     * Holds the config tab button that is currently selected, or null before the first tab tap;
     * onClick uses it to ignore repeat taps and to clear the previous highlight.
     */
    private View selectedView;
    /**
     * Assigned only in setPresenter; every click and touch handler here dereferences it.
     */
    private PreviewPresenter presenter;

    private View mainContainer;
    private ImageView playbackButton;
    private ImageView memorySwitch;
    private View smoothButton;
    private View flipButton;
    private View imageAdjustButton;
    private View adaptiveButton;
    private View smoothLayout;
    private View flipLayout;
    private View imageAdjustLayout;
    private View adaptiveLayout;
    private ImageView zoomButton;
    private ImageView focusButton;
    private ImageView brightnessButton;
    private ImageView contrastButton;
    private ImageView saturationButton;
    private ImageView hueButton;
    private ImageView captureButton;
    private ImageView recordButton;
    private View ptzContainer;
    private View flashlightContainer;
    private View configContainer;
    private ImageView talkButton;
    private ImageView lightButton;
    private ImageView soundButton;
    private View ptzUpButton;
    private View ptzDownButton;
    private View ptzLeftButton;
    private View ptzRightButton;
    private View rainbrushContainer;
    private View pirContainer;
    /**
     * Scrollable picker whose selected string, such as "30s", sets the duration sent with each
     * rain-brush command.
     */
    private HorizontalselectedView timeSelectView;

    public enum CenterMode{
        main,
        ptz,
        flash,
        config,
        rainbrush,
        pir
    }

    /**
     * Each constructor defers to BaseView and then inflates the layout and binds all six
     * containers through initView.
     */
    public PlayCenterControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    @ClickEvent
    private void captureAction() {
        presenter.startCaptureOrSnapshot(PlayConstantHelper.CURRENT_WINDOW);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.play_preview_center_control, this);
        init();
    }

    /**
     * Both buttons call setLightState with a fixed index, 0 for light and 1 for sound, and send
     * the inverse of the button's current selected state; the selected state is read here but not
     * changed.
     */
    private void initPirButtons() {
        pirContainer = findViewById(R.id.center_pir_container);
        lightButton = (ImageView) pirContainer.findViewById(R.id.livepreview_light);
        soundButton = (ImageView) pirContainer.findViewById(R.id.livepreview_sound);
        lightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setLightState(0, !lightButton.isSelected());
            }
        });
        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setLightState(1, !soundButton.isSelected());
            }
        });
    }

    /**
     * Uses configContainer, so initConfig must assign it before calling this.
     */
    private void initImageAdjust() {
        imageAdjustLayout = configContainer.findViewById(R.id.imageadjustment_layout);
        imageAdjustButton = configContainer.findViewById(R.id.livepreview_body_imageadjustment);
        imageAdjustButton.setOnClickListener(this);
        brightnessButton = (ImageView) configContainer.findViewById(R.id.color_bri);
        brightnessButton.setTag(50);
        brightnessButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each color button posts COLOR_ADJUST with its own fixed integer_param: 4, 5, 7
                // and 6 for the four buttons in order, and no presenter call is made directly.
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 4);
                PlayHelper.postEvent(PlayEvent.COLOR_ADJUST, bundle);
            }
        });
        contrastButton = (ImageView) configContainer.findViewById(R.id.color_con);
        contrastButton.setTag(50);
        contrastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 5);
                PlayHelper.postEvent(PlayEvent.COLOR_ADJUST, bundle);
            }
        });
        saturationButton = (ImageView) configContainer.findViewById(R.id.color_sat);
        saturationButton.setTag(50);
        saturationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param",7);
                PlayHelper.postEvent(PlayEvent.COLOR_ADJUST, bundle);
            }
        });
        hueButton = (ImageView) configContainer.findViewById(R.id.color_hue);
        hueButton.setTag(50);
        hueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param",6);
                PlayHelper.postEvent(PlayEvent.COLOR_ADJUST, bundle);
            }
        });
        ImageView reset = (ImageView) configContainer.findViewById(R.id.color_resert);
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset goes straight to the presenter with code 8 instead of posting an event
                // like the four color buttons.
                final int control = 8;
                presenter.setColorValue(control, true);
            }
        });
    }

    /**
     * Assigns configContainer first, because all four init helpers look up their children inside
     * it.
     */
    private void initConfig(){
        configContainer = findViewById(R.id.center_config_container);
        initImageAdjust();
        initFlip();
        initAdaptive();
        initSmooth();
    }

    private void initSmooth() {
        smoothLayout = configContainer.findViewById(R.id.smooth_layout);
        smoothButton = configContainer.findViewById(R.id.livepreview_body_smooth);
        smoothButton.setOnClickListener(this);
        zoomButton = (ImageView) configContainer.findViewById(R.id.menu_ptz_zoom_s);
        focusButton = (ImageView) configContainer.findViewById(R.id.menu_focus_s);
        // Zoom and focus are mutually exclusive: each tap selects its own button, clears the
        // other, and posts PTZ_ADJUST_MODE with 1 for zoom or 2 for focus.
        zoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomButton.setSelected(true);
                focusButton.setSelected(false);
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.postEvent(PlayEvent.PTZ_ADJUST_MODE, bundle);
            }
        });
        focusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomButton.setSelected(false);
                focusButton.setSelected(true);
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 2);
                PlayHelper.postEvent(PlayEvent.PTZ_ADJUST_MODE, bundle);
            }
        });
    }

    private void initAdaptive() {
        adaptiveLayout = configContainer.findViewById(R.id.adaptive_layout);
        adaptiveButton = configContainer.findViewById(R.id.livepreview_body_adaptive);
        adaptiveButton.setOnClickListener(this);
        ImageView adaptiveNormal = (ImageView) configContainer.findViewById(R.id.livepreview_normal_btn);
        ImageView adaptiveTime = (ImageView) configContainer.findViewById(R.id.livepreview_time_btn);
        ImageView adaptiveSmooth = (ImageView) configContainer.findViewById(R.id.livepreview_smooth_btn);
        // The three buttons pass modes 0, 2 and 1 respectively, so the code order differs from the
        // button order.
        adaptiveNormal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int mode = 0;
                presenter.setNetAdapt(mode);
            }
        });
        adaptiveTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int mode = 2;
                presenter.setNetAdapt(mode);
            }
        });
        adaptiveSmooth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int mode = 1;
                presenter.setNetAdapt(mode);
            }
        });

    }

    private void initFlip() {
        flipLayout = configContainer.findViewById(R.id.flip_layout);
        flipButton = configContainer.findViewById(R.id.livepreview_body_picture_flip);
        flipButton.setOnClickListener(this);
        View mirror = configContainer.findViewById(R.id.rotate_mirror);
        View flip = configContainer.findViewById(R.id.rotate_flip);
        View clockwise = configContainer.findViewById(R.id.rotate_clockwise);
        View antiClockwise = configContainer.findViewById(R.id.rotate_anit_clockwise);
        View the180 = configContainer.findViewById(R.id.rotate_180);
        // Each of the five buttons passes its own fixed type to setPictureFlip: 9, 10, 12, 13 and
        // 14 in order.
        mirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int flipType = 9;
                presenter.setPictureFlip(flipType);
            }
        });
        flip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int flipType = 10;
                presenter.setPictureFlip(flipType);
            }
        });
        clockwise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int flipType = 12;
                presenter.setPictureFlip(flipType);
            }
        });
        antiClockwise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int flipType = 13;
                presenter.setPictureFlip(flipType);
            }
        });
        the180.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int flipType = 14;
                presenter.setPictureFlip(flipType);
            }
        });
    }

    @ClickEvent
    private void playbackAction(){
        presenter.openPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
    }

    private void initFlashlight() {
        flashlightContainer = findViewById(R.id.center_flashlight_container);
    }

    /**
     * Playback and talk are looked up from the whole view, the other buttons from inside the main
     * container.
     */
    private void initMain() {
        mainContainer = findViewById(R.id.center_main_container);
        playbackButton = (ImageView) findViewById(R.id.home_menu_playback);
        playbackButton.setOnClickListener(this);
        memorySwitch = (ImageView) mainContainer.findViewById(R.id.home_memory_switch);
        memorySwitch.setOnClickListener(this);
        recordButton = (ImageView) mainContainer.findViewById(R.id.home_menu_record);
        recordButton.setOnClickListener(this);
        captureButton = (ImageView) mainContainer.findViewById(R.id.home_menu_capture);
        captureButton.setOnClickListener(this);
        talkButton = (ImageView) mainContainer.findViewById(R.id.menu_talk);
        talkButton.setOnClickListener(this);

        talkButton = (ImageView) findViewById(R.id.menu_talk);
        talkButton.setOnClickListener(this);
        talkButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When talk is started here this returns true, so no ordinary click follows the
                // long press, as in the Lite view. The push play types skip the vibration and talk
                // call and return false, so they still get the click.
                if(presenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push && presenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push) {
                    CommonHelper.longClickVibrator(context);
                    presenter.onTalkLongPress();
                    return true;
                }
                return false;
            }
        });
    }

    @ClickEvent
    private void recordAction(boolean isRecording) {
        presenter.resetWindow(PlayConstantHelper.CURRENT_WINDOW);
    }

    /**
     * Binds the PTZ panel: a wheel with a confirm button, four hold-to-move direction buttons,
     * zoom and aperture mode buttons, and a PTZ page that is opened and closed here.
     */
    private void initPtz() {
        ptzContainer = findViewById(R.id.center_ptz_container);
        //云台转向
        View ptz_wheel = ptzContainer.findViewById(R.id.ptz_view_id);
        final PTZWheel ptzWheel = new PTZWheel(getContext(),ptz_wheel);
        // The confirm tap sends command 10 with the wheel angle cast to byte, which keeps only the
        // low 8 bits, so an angle of 200 is sent as -56.
        ptz_wheel.findViewById(R.id.conform).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            //设置转轮角度
                    presenter.sendPtzCommand(10,(byte)0, (byte) ptzWheel.getAngle());

            }
        });

        ptzUpButton = (ImageView) ptzContainer.findViewById(R.id.ptz_up);
        ptzDownButton = (ImageView) ptzContainer.findViewById(R.id.ptz_down);
        ptzLeftButton = (ImageView) ptzContainer.findViewById(R.id.ptz_left);
        ptzRightButton = (ImageView) ptzContainer.findViewById(R.id.ptz_right);
        // Touch listeners, not click listeners, so pressing and releasing can each send a separate
        // PTZ call.
        ptzUpButton.setOnTouchListener(new PtzBtnControl());
        ptzDownButton.setOnTouchListener(new PtzBtnControl());
        ptzLeftButton.setOnTouchListener(new PtzBtnControl());
        ptzRightButton.setOnTouchListener(new PtzBtnControl());

        //变倍
        Button zoomButton = (Button) ptzContainer.findViewById(R.id.cloud_ptz_zoom);
        // Zoom posts mode 1 without the support check that aperture and the PTZ button run first.
        zoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.postEvent(PlayEvent.PTZ_ADJUST_MODE, bundle);
            }
        });
        //光圈
        Button apertureButton = (Button) ptzContainer.findViewById(R.id.cloud_ptz_aperture);
        apertureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int windowCount = PlayConstantHelper.CURRENT_WINDOW;
                // When checkFunctionSupported returns true the tap is dropped and no event is
                // posted; otherwise aperture posts mode 3.
                if(presenter.checkFunctionSupported(windowCount, true)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 3);
                PlayHelper.postEvent(PlayEvent.PTZ_ADJUST_MODE, bundle);
            }
        });
        //云台操控页面
        final View ptz_layout = ptzContainer.findViewById(R.id.ptz_layout);
        //关闭云台页
        View back_cloud = ptzContainer.findViewById(R.id.back_cloud);
        back_cloud.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ptz_layout.setVisibility(GONE);
            }
        });

        Button btn_cloud_ptz = (Button) ptzContainer.findViewById(R.id.cloud_ptz_ptz);
        btn_cloud_ptz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter.checkFunctionSupported(PlayConstantHelper.CURRENT_WINDOW, true)) {
                    return;
                }

                // PANEL_CHANGED is posted on every accepted tap, but the PTZ page itself is shown
                // only in portrait mode; back_cloud hides it again.
                PlayHelper.postEvent(PlayEvent.PANEL_CHANGED);
                if(presenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    ptz_layout.setVisibility(VISIBLE);
                }
            }
       });
    }

    /**
     * Binds three rain-brush buttons that differ only in the code passed to setRainBrushControl:
     * 429 for start, 430 for stop and 428 for once.
     */
    private void initRainbrush() {
        rainbrushContainer = findViewById(R.id.center_rainbrush_container);
        ImageView startBrush = (ImageView) rainbrushContainer.findViewById(R.id.rainbrush_start);
        ImageView stopBrush = (ImageView) rainbrushContainer.findViewById(R.id.rainbrush_stop);
        ImageView onceBrush = (ImageView) rainbrushContainer.findViewById(R.id.rainbrush_once);
        timeSelectView = (HorizontalselectedView) rainbrushContainer.findViewById(R.id.horizontal_time_select);
        startBrush.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int time;
                // An empty selection sends 0; otherwise the "s" suffix is removed before parsing,
                // so "45s" becomes "45" and then 45.
                if(TextUtils.isEmpty(timeSelectView.getSelectedString())){
                    time = 0;
                }else{
                    time = Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                }
                presenter.setRainBrushControl(429,time);
            }
        });
        stopBrush.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int time;
                if(TextUtils.isEmpty(timeSelectView.getSelectedString())){
                    time = 0;
                }else{
                    time = Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                }
                presenter.setRainBrushControl(430,time);
            }
        });
        onceBrush.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int time;
                if(TextUtils.isEmpty(timeSelectView.getSelectedString())){
                    time = 0;
                }else{
                    time = Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                }
                presenter.setRainBrushControl(428,time);
            }
        });

        // Fills the picker with 256 entries, "0s" through "255s", all of which match the
        // suffix-stripping parse in the handlers.
        List<String> items = new ArrayList();
        for(int i = 0;i<256;i++){
            items.add(i+"s");
        }
        timeSelectView.setData(items);
    }

    /**
     * Each container is bound once, in this order; the init helpers store the container fields
     * that setCenterMode later reads.
     */
    private void init() {
        initMain();
        initPtz();
        initFlashlight();
        initConfig();
        initRainbrush();
        initPirButtons();
    }

    /**
     * Shows the smooth sub-layout and highlights its button without a tap, but leaves selectedView
     * unchanged.
     */
    public void showSmoothLayout(){
        smoothButton.setSelected(true);
        PlayHelper.postEvent(PlayEvent.PANEL_CHANGED);
        smoothLayout.setVisibility(VISIBLE);
        flipLayout.setVisibility(GONE);
        imageAdjustLayout.setVisibility(GONE);
        adaptiveLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.home_menu_playback == id) {
            playbackAction();
        } else if (R.id.home_menu_capture == id) {
            captureAction();
        } else if (R.id.home_menu_record == id) {
            recordAction(presenter.isCurrentWindowRecording());
        } else if (R.id.menu_talk==id){
                presenter.toggleTalk();
        } else if (R.id.home_memory_switch == id) {
            if(UIUtils.isFastDoubleClick()){
                return;
            }
            presenter.onWindowsChanged(false, presenter.isMemoryOn());
        } else if(R.id.livepreview_body_smooth == id || R.id.livepreview_body_picture_flip == id || R.id.livepreview_body_imageadjustment == id || R.id.livepreview_body_adaptive == id ){
            // A tap on the tab that is already active does nothing.
            if (v == selectedView) {
                return;
            }

            // Only the smooth tab skips the support check; the other three tabs stop here when
            // checkFunctionSupported returns true for the current window count.
            if(R.id.livepreview_body_smooth != id) {
               if(presenter.checkFunctionSupported(presenter.getWindowCount(),true)) {
                   return;
               }
            }

            // Swaps the highlight from the old tab to the new one and records it, so exactly one
            // config tab stays selected.
            if (null != selectedView) {
                selectedView.setSelected(false);
            }
            v.setSelected(true);
            selectedView = v;
            PlayHelper.postEvent(PlayEvent.PANEL_CHANGED);
            if(R.id.livepreview_body_smooth == id){
                smoothLayout.setVisibility(VISIBLE);
                flipLayout.setVisibility(GONE);
                imageAdjustLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(GONE);
            } else if(R.id.livepreview_body_picture_flip == id){
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(VISIBLE);
                imageAdjustLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(GONE);
            } else if(R.id.livepreview_body_imageadjustment == id){
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(GONE);
                imageAdjustLayout.setVisibility(VISIBLE);
                adaptiveLayout.setVisibility(GONE);
            } else if(R.id.livepreview_body_adaptive == id){
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(GONE);
                imageAdjustLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Turns a press on a direction button into a move call and the release into a stop call; the
     * direction comes from the view id, and an unmatched id stays unknow.
     */
    class PtzBtnControl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogHelper.d("PTZOPT","enter PlayCenterControlView.PtzBtnControl.onTouch...",null);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    PTZDispatcher.PtzOperationType type = PTZDispatcher.PtzOperationType.unknow;
                    int viewId = v.getId();
                    if (R.id.ptz_down == viewId) {
                        type = PTZDispatcher.PtzOperationType.down;
                    } else if (R.id.ptz_up == viewId) {
                        type = PTZDispatcher.PtzOperationType.up;
                    } else if (R.id.ptz_left == viewId) {
                        type = PTZDispatcher.PtzOperationType.left;
                    } else if (R.id.ptz_right == viewId) {
                        type = PTZDispatcher.PtzOperationType.right;
                    }
                    // With windowCount fixed at 0, the second argument to controlPtz is true on
                    // press.
                    final int windowCount = 0;
                    presenter.controlPtz(type, windowCount == 0, false);
                    break;

                case MotionEvent.ACTION_UP:
                    // The release always sends the unknow type, with the second argument false
                    // because 1 is not 0, and the third argument false.
                    PTZDispatcher.PtzOperationType ptzStopType = PTZDispatcher.PtzOperationType.unknow;
                    if(ptzStopType == ptzStopType){
                        final int stopWindowCount = 1;
                        final boolean isflag = false;
                        presenter.controlPtz(ptzStopType, stopWindowCount == 0, isflag);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    break;
                default:
                    break;

            }
            // Consuming every event keeps the rest of the gesture flowing to this listener after
            // ACTION_DOWN, so the release is seen.
            return true;
        }
    }

    /**
     * Immediately syncs the memory-switch icon from the presenter and writes the same state back
     * to the presenter through setMemorySwitchState.
     */
    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
        setMemorySwitchState(presenter.isMemoryOn());
    }

    /**
     * Hides all six containers before showing the chosen one, so after any call exactly one is
     * visible; for example, ptz hides the main buttons and shows only the PTZ panel.
     */
    public void setCenterMode(CenterMode mode) {
        mainContainer.setVisibility(GONE);
        ptzContainer.setVisibility(GONE);
        flashlightContainer.setVisibility(GONE);
        configContainer.setVisibility(GONE);
        rainbrushContainer.setVisibility(GONE);
        pirContainer.setVisibility(GONE);
        switch (mode) {
            case main:
                mainContainer.setVisibility(VISIBLE);
                break;
            case ptz:
                ptzContainer.setVisibility(VISIBLE);
                break;
            case flash:
                flashlightContainer.setVisibility(VISIBLE);
                break;
            case config:
                configContainer.setVisibility(VISIBLE);
                break;
            case rainbrush:
                rainbrushContainer.setVisibility(VISIBLE);
                break;
            case pir:
                pirContainer.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * isOpen true shows the close-all icon, false shows the open icon; the flag is then passed to
     * the presenter, which must already be set.
     */
    public void setMemorySwitchState(boolean isOpen){
        int icon = isOpen ? R.drawable.livepreview_body_closeall_n : R.drawable.livepreview_body_memoryopen_n;
        memorySwitch.setImageResource(icon);
        presenter.setMemorySwitch(isOpen);
    }
}
