package com.mm.android.playmodule.views.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

/**
 * A popup of the play pages. It can dim the activity behind it; the activity is lit again when the
 * popup goes away.
 */
public class BasePopWindow extends PopupWindow {

    protected FragmentActivity activity;
    protected boolean canScroll = true;

    public BasePopWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Remembers the activity, whose screen is lit again when this popup is dismissed. */
    public void attachActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Dims the activity behind the popup until it is dismissed. */
    public void dimBackground(FragmentActivity activity) {
        attachActivity(activity);
        setBackgroundAlpha(activity, 0.5f);
    }

    /** Whether the popup's list scrolls (portrait) or shows still (landscape side panel). */
    public void setCanScroll(FragmentActivity activity, boolean canScroll) {
        attachActivity(activity);
        this.canScroll = canScroll;
        View content = getContentView();
        if (content != null) {
            content.setVerticalScrollBarEnabled(canScroll);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (activity != null) {
            setBackgroundAlpha(activity, 1f);
        }
    }

    static void setBackgroundAlpha(FragmentActivity activity, float alpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
