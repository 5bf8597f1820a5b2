/*
 * Landscape bottom bar for a PIR device. It inflates its own layout on top of PlayBottomBaseView
 * and wires two toggle buttons to the presenter's light-state call. A button's selected state
 * changes only through resetButtons or the two setters, never through a click.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.R;
import com.mm.android.playphone.views.PlayBottomBaseView;

/**
 * 横屏预览界面底部PIR传感器bar
 */

public class PlayBottomPIRViewHor extends PlayBottomBaseView {

    ImageView pirSoundButton;
    ImageView pirLightButton;

    public PlayBottomPIRViewHor(Context context) {
        super(context);
        initLayout(context);
    }

    public PlayBottomPIRViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayBottomPIRViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_pir, this);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        pirSoundButton = (ImageView) findViewById(R.id.pir_sound);
        pirLightButton = (ImageView) findViewById(R.id.pir_light);

        pirSoundButton.setOnClickListener(this);
        pirLightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first. Each click then sends the opposite of the
        // button's current selection, with 1 for the sound button and 0 for the light button.
        super.onClick(v);
        if (R.id.pir_sound == v.getId()) {
            presenter.setLightState(1, !v.isSelected());
        } else if (R.id.pir_light == v.getId()) {
            presenter.setLightState(0, !v.isSelected());
        }
    }

    public void resetButtons() {

        pirLightButton.setSelected(false);
        pirSoundButton.setSelected(false);
    }

    public void setSoundSelected(boolean selected) {
        pirSoundButton.setSelected(selected);
    }

    public void setLightSelected(boolean selected) {
        pirLightButton.setSelected(selected);
    }
}
