/*
 * Floating panel over the preview that holds a preset-point container with a PTZ wheel.
 * Construction inflates the layout and binds the container. Its back view hides it, and its
 * confirm view sends a PTZ command built from the wheel's current item. Callers show or hide the
 * container through togglePreset, hideForMode and dismiss, and only the preset mode has any
 * effect.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.views.wheel.PTZWheel;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.TimeTakeEvent;

/**
 * @Description 云台、预置点
 */
public class PlayFloatLiteView extends BaseView implements View.OnClickListener{

    private View presetContainer;
    private BasePreviewPresenter presenter;

    public PlayFloatLiteView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayFloatLiteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayFloatLiteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TimeTakeEvent
    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.play_preview_float_lite_view, this);
        this.initViews();
    }

    // 预设点界面
    private void hidePresetContainer() {
        this.presetContainer.setVisibility(GONE);
    }

    private void bindViews() {
        presetContainer = this.findViewById(R.id.float_preset_container);
        // back_cloud_hor and the wheel are looked up inside the container, so they must be its
        // descendants.
        View view = presetContainer.findViewById(R.id.back_cloud_hor);
        view.setOnClickListener(new OnClickListener(){


            @Override
            public void onClick(View v) {
                presetContainer.setVisibility(GONE);
            }});
        View ptzWheel = presetContainer.findViewById(R.id.ptz_view_id_hor);
        // Final so the confirm listener can read the wheel's current item at click time.
        final PTZWheel wheel = new PTZWheel(this.getContext(), ptzWheel);
        View conform = ptzWheel.findViewById(R.id.conform_hor);
        conform.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // presenter is read at click time, so setPresenter may come after construction but
                // must come before any tap. The byte cast keeps the low eight bits: item 5 sends
                // 5, item 200 sends -56.
                presenter.sendPtzCommand(10, (byte)0, (byte)wheel.getCurrentItem());
            }});
    }

    private void initViews() {
        bindViews();
    }

    /**
     * Modes other than preset fall through the switch and do nothing.
     */
    public void hideForMode(PlayFloatLiteView.FloatMode mode) {
        switch (mode){
            case preset:
                this.hidePresetContainer();
                break;
        }
    }

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public void togglePreset(PlayFloatLiteView.FloatMode fm){
        switch (fm){
            case preset:
                // Only GONE counts as hidden; a VISIBLE or INVISIBLE container is set to GONE.
                if(this.presetContainer.getVisibility() == GONE){
                    this.presetContainer.setVisibility(VISIBLE);

                }else{
                    this.presetContainer.setVisibility(GONE);
                }
                break;
        }
    }

    public void dismiss(){
        this.hidePresetContainer();
    }

    public enum FloatMode {
        split,stream,zoom,rotate,color,netadapt, fav, preset
    }

    @Override
    public void onClick(View v) {
        // Every click, whatever its id, falls through to hiding the container and posting
        // HIDE_FLOAT_VIEW.
        switch (v.getId()) {
        }
        hidePresetContainer();
        PlayHelper.postEvent(PlayEvent.HIDE_FLOAT_VIEW);
    }
}
