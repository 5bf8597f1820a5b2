/*
 * Centre control row for the door preview: playback, record, talk and capture buttons whose clicks
 * are forwarded to a DoorPreviewPresenter, which setPresenter must supply before any tap. The
 * selected look of record and talk is pushed in from outside through setRecordSelected and
 * setTalkSelected rather than changed by the clicks themselves.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.TimeTakeEvent;

public class SpecialCenterControlLiteView extends BaseView implements View.OnClickListener  {
    private DoorPreviewPresenter presenter;
    private View mainContainer;
    private ImageView playbackButton;
    private ImageView recordButton;
    private ImageView talkButton;
    private ImageView captureButton;

    public SpecialCenterControlLiteView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SpecialCenterControlLiteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SpecialCenterControlLiteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }


    @TimeTakeEvent
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_door_preview_center_lite_control, this);
        initViews();
    }

    private void bindViews() {
        mainContainer = findViewById(R.id.center_main_container);
        playbackButton = (ImageView) findViewById(R.id.home_menu_playback);
        // Record, talk and capture are looked up inside mainContainer while playback is looked up
        // from the whole view, so these three must sit under center_main_container in the layout
        // or the listener setup hits a null.
        recordButton = (ImageView) mainContainer.findViewById(R.id.home_menu_record);
        talkButton = (ImageView) mainContainer.findViewById(R.id.home_talk_btn);

        captureButton = (ImageView) mainContainer.findViewById(R.id.home_menu_capture);

        playbackButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
    }

    private void initViews() {
        bindViews();
    }

    /**
     * Turns playback off and greys it to half opacity; nothing in this class turns it back on.
     */
    public void disablePlayback(){
        playbackButton.setEnabled(false);
        playbackButton.setAlpha(0.5f);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.home_menu_playback == id) {
            // Uses the enum constant's name string as the device type handed to openPlayback.
            startPlayback(PlayHelper.PlayDeviceType.door.name());
        }else if (R.id.home_menu_capture == id) {
            captureAction();
        }
        else if(R.id.home_menu_record == id)
        {
            // Passes whether the current window is recording; the button's own selected state is
            // not consulted.
            recordAction(presenter.isCurrentWindowRecording());
        }else if (R.id.home_talk_btn == id){
            // Rapid repeat taps are dropped before the presenter is touched, so one double tap
            // cannot toggle talk twice.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            // resetWindow always runs before toggleTalk on an accepted talk tap.
            presenter.resetWindow();
            presenter.toggleTalk();
        }
    }

    private void startPlayback(String deviceType) {
        presenter.openPlayback(deviceType);
    }

    @ClickEvent
    private void captureAction() {
        presenter.startCaptureOrSnapshot(PlayConstantHelper.CURRENT_WINDOW);
    }

    @ClickEvent
    private void recordAction(boolean isOpen) {
        presenter.resetWindow(PlayConstantHelper.CURRENT_WINDOW);
    }

    public void setPresenter(DoorPreviewPresenter presenter) {
        this.presenter= presenter;
    }

    public void show() {
        showMainContainer();
    }

    public void showMainContainer() {
        mainContainer.setVisibility(View.VISIBLE);
    }

    public void setRecordSelected(boolean isSelected){
        recordButton.setSelected(isSelected);
    }
    public void setTalkSelected(boolean isSelected){
        talkButton.setSelected(isSelected);
    }

}
