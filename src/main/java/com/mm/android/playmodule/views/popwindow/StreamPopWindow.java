package com.mm.android.playmodule.views.popwindow;

import android.content.Context;

/**
 * The stream choices of a preview window; recording can't change the stream while it is off.
 */
public class StreamPopWindow extends BasePopWindow {

    private boolean recordEnabled = true;

    public StreamPopWindow(Context context) {
        super(context);
    }

    /** Whether the window may record; the choices are greyed out while it can't. */
    public void updateRecordState(boolean enabled) {
        recordEnabled = enabled;
        if (getContentView() != null) {
            getContentView().setEnabled(enabled);
            getContentView().setAlpha(enabled ? 1f : 0.5f);
        }
    }
}
