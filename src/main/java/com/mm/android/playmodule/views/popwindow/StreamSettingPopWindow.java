package com.mm.android.playmodule.views.popwindow;

import android.content.Context;

/**
 * The encode settings of a preview window's stream (resolution, frame rate, bit rate); closed when
 * recording is no longer possible.
 */
public class StreamSettingPopWindow extends BasePopWindow {

    public StreamSettingPopWindow(Context context) {
        super(context);
    }
}
