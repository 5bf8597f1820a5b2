/*
 * Landscape bottom bar for a wiper device. It fills a horizontal picker with durations of 0 to 255
 * seconds. The start, stop and once buttons read the picked duration and call the presenter's
 * setRainBrushControl with a fixed code and those seconds. setVisibility is overridden so the
 * separate time view appears and disappears together with the bar.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;
import com.mm.android.playphone.views.PlayBottomBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏预览界面底部雨刷bar
 */

public class PlayBottomRainBrushViewHor extends PlayBottomBaseView {

    ImageView rainbrushStartButton;
    ImageView rainbrushStopButton;
    ImageView rainbrushOnceButton;


    HorizontalselectedView timeSelectView;
    View rainbrushTimeView;

    public PlayBottomRainBrushViewHor(Context context) {

        super(context);
        initLayout(context);
    }

    public PlayBottomRainBrushViewHor(Context context, AttributeSet attrs) {

        super(context, attrs);
        initLayout(context);
    }

    public PlayBottomRainBrushViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {

        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_rainbrush, this);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        rainbrushStartButton = (ImageView) findViewById(R.id.rainbrush_start);
        rainbrushStopButton = (ImageView) findViewById(R.id.rainbrush_stop);
        rainbrushOnceButton = (ImageView) findViewById(R.id.rainbrush_once);


        rainbrushStartButton.setOnClickListener(this);
        rainbrushStopButton.setOnClickListener(this);
        rainbrushOnceButton.setOnClickListener(this);

        timeSelectView = (HorizontalselectedView) findViewById(R.id.horizontal_rainbrush_time_select);
        rainbrushTimeView = findViewById(R.id.rainbrush_time);
        // The picker must be found before initTimeList runs, since the list is pushed straight
        // into it.
        initTimeList();
    }

    private void initTimeList() {

        List<String> infos = new ArrayList<String>();
        // Makes 256 entries, "0s" to "255s", so an entry's index equals its number of seconds.
        for (int i = 0; i < 256; i++) {
            infos.add(i + "s");
        }
        timeSelectView.setData(infos);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back button is fully handled by the base class; returning here skips the time
        // parsing.
        if (R.id.back == v.getId()) {
            return;
        }

        int time = 0;
        // The unit suffix is stripped before parsing, so "12s" becomes 12. An empty selection
        // leaves time at 0.
        if (!TextUtils.isEmpty(timeSelectView.getSelectedString())) {
            String timeStr = timeSelectView.getSelectedString().replace("s", "");
            time = Integer.valueOf(timeStr);
        }

        if (R.id.rainbrush_start == v.getId()) {
            // start sends code 429, stop sends 430 and once sends 428, each with the parsed
            // seconds. Other ids still parse the time but send nothing.
            presenter.setRainBrushControl(429, time);
        } else if (R.id.rainbrush_stop == v.getId()) {
            presenter.setRainBrushControl(430, time);
        } else if (R.id.rainbrush_once == v.getId()) {
            presenter.setRainBrushControl(428, time);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The time view follows the bar's visibility, so hiding the bar also hides the picker row.
        rainbrushTimeView.setVisibility(visibility);
    }
}
