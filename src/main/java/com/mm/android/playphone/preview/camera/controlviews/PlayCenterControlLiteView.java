/*
 * Inflates a compact preview control bar and routes taps on its playback, memory-switch, record,
 * capture and talk buttons to a PreviewPresenter. The view registers itself as the click listener
 * for these buttons, and onClick picks the presenter call from the tapped view's id. A long press
 * on talk vibrates and starts talk, except for the two push play types. The presenter is set only
 * through setPresenter, which also refreshes the memory-switch icon. Every handler dereferences
 * it, so setPresenter must run before the user can interact.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.TimeTakeEvent;

public class PlayCenterControlLiteView extends BaseView implements View.OnClickListener {

    private Context context;
    private PreviewPresenter presenter;

    private View mainContainer;
    private ImageView playbackButton;
    private ImageView memorySwitch;
    private ImageView captureButton;
    private ImageView recordButton;
    private ImageView talkButton;

    public enum CenterMode{
        main,
        ptz,
        flash,
        config,
        rainbrush,
        pir
    }

    /**
     * Each constructor defers to BaseView and then inflates and binds the children, so the button
     * fields are filled once construction returns.
     */
    public PlayCenterControlLiteView(Context context) {
        super(context);
        initView(context);
    }

    public PlayCenterControlLiteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayCenterControlLiteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    @ClickEvent
    private void captureAction() {
        presenter.startCaptureOrSnapshot(PlayConstantHelper.CURRENT_WINDOW);
    }

    @TimeTakeEvent
    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated children to this view; the findViewById
        // lookups in initViews depend on this happening first.
        LayoutInflater.from(context).inflate(R.layout.play_preview_center_lite_control, this);
        init();
    }

    private void initViews() {
        mainContainer = findViewById(R.id.center_main_container);
        playbackButton = (ImageView) findViewById(R.id.home_menu_playback);
        playbackButton.setOnClickListener(this);
        // These buttons are looked up inside the main container, while playback is looked up from
        // the whole view.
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
        // The long press always returns true, so no ordinary click follows it, even for the push
        // play types where nothing else happens.
        talkButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(presenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push && presenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push) {
                    CommonHelper.longClickVibrator(context);
                    presenter.onTalkLongPress();
                }
                return true;
            }
        });
    }

    private void init() {
        initViews();
    }

    public void show() {
        showMainContainer();
    }

    @ClickEvent
    private void playbackAction(){
        presenter.openPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
    }

    /**
     * Only playback and the memory switch are dimmed to half opacity and disabled; record, capture
     * and talk stay active.
     */
    public void disableControls() {
        playbackButton.setEnabled(false);
        playbackButton.setAlpha(0.5f);
        memorySwitch.setEnabled(false);
        memorySwitch.setAlpha(0.5f);
    }

    @ClickEvent
    private void recordAction(boolean isRecording) {
        presenter.resetWindow(PlayConstantHelper.CURRENT_WINDOW);
    }

    public View getMenuTalk(){
        return talkButton;
    }

    public void showMainContainer() {
        mainContainer.setVisibility(VISIBLE);
    }

    /**
     * Setting the presenter also redraws the memory-switch icon from its current state, so it must
     * not be null here.
     */
    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
        updateMemorySwitchIcon();
    }

    public void updateMemorySwitchIcon() {
        // The open icon shows only when a channel is available and memory is off; for example,
        // with a channel available and memory already on, the close-all icon is shown.
        if(presenter.hasAvailableChannel(false) && !presenter.isMemoryOn()){
            //显示开启小窗口
            memorySwitch.setImageResource(R.drawable.livepreview_body_memoryopen_n);
        }else{
            //显示关闭小窗口
            memorySwitch.setImageResource(R.drawable.livepreview_body_closeall_n);
        }
    }

    /**
     * The mapping is the inverse of the open state: isOpen true shows the close-all icon, false
     * shows the open icon, and the same flag is then passed to the presenter.
     */
    public void setMemorySwitchState(boolean isOpen){
        int icon = isOpen ? R.drawable.livepreview_body_closeall_n : R.drawable.livepreview_body_memoryopen_n;
        memorySwitch.setImageResource(icon);
        presenter.setMemorySwitch(isOpen);
    }

    public void setRecordSelected(boolean isSelected) {
        recordButton.setSelected(isSelected);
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
            // Rapid repeat taps are dropped before the presenter is asked to change the windows,
            // so a double tap does not toggle twice.
            if(UIUtils.isFastDoubleClick()){
                return;
            }
            presenter.onWindowsChanged(false, presenter.isMemoryOn());
        }
    }

    public void setTalkSelected(boolean selected){
        if(selected){
            talkButton.setImageResource(R.drawable.livepreview_body_talkon_h);
        }else {
            talkButton.setImageResource(R.drawable.livepreview_body_talkoff_n);
        }
    }
}
