package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The time bubble over the file play seek bar while it is dragged: it shows the time under the
 * finger and follows it.
 */
public class PlaybackTimePopWindow extends BasePopWindow {

    private final TextView timeText;

    public PlaybackTimePopWindow(Activity activity) {
        super(new TextView(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        timeText = (TextView) getContentView();
        timeText.setTextColor(Color.WHITE);
        timeText.setBackgroundColor(0xCC000000);
        timeText.setPadding(12, 6, 12, 6);
    }

    public void setTimeText(String text) {
        timeText.setText(text);
    }

    /** Shows text and moves the bubble to x, y (the thumb's centre above the bar). */
    public void updateTimeText(String text, int x, int y) {
        timeText.setText(text);
        if (isShowing()) {
            update(x, y, -1, -1);
        }
    }
}
