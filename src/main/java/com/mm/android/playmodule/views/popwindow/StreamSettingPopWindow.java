package com.mm.android.playmodule.views.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mm.android.playmodule.R;

/**
 * The encode settings of a preview window's stream (resolution, frame rate, bit rate); closed when
 * recording is no longer possible. Its content holds the views FreamSettingView fills (three
 * wheels, the save button, the loading cover).
 */
public class StreamSettingPopWindow extends BasePopWindow {

    public StreamSettingPopWindow(Context context) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.play_stream_setting_pop, null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
