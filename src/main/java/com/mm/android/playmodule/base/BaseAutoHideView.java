package com.mm.android.playmodule.base;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.playmodule.helper.PlayConstantHelper;

/**
 * A landscape control bar that hides itself a while after it was last shown or touched.
 */
public class BaseAutoHideView extends BaseView {

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            autoHide();
        }
    };

    public BaseAutoHideView(Context context) {
        super(context);
    }

    public BaseAutoHideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAutoHideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Hides the bar now. */
    public void autoHide() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    /** Starts the hide delay again. */
    public void resetAutoHide() {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, PlayConstantHelper.HIDE_CONTROL_DELAY);
    }

    /** Keeps the bar shown until the delay is started again. */
    public void cancelAutoHide() {
        removeCallbacks(hideRunnable);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            resetAutoHide();
        } else {
            removeCallbacks(hideRunnable);
        }
    }

    /** Shows the bar (it hides again after the delay). */
    public void showControlBar() {
        setVisibility(VISIBLE);
    }

    /** Shows a hidden bar, hides a shown one. */
    public void toggleControlBar() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
