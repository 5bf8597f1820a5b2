/*
 * Turns touches and a polling Runnable into three scroll states. While a finger moves, each MOVE
 * reports TOUCH_SCROLL and cancels any pending poll. On lift the scroll position is recorded and
 * scrollCheck is posted. Each run compares the position with the last one: it reports FLING and
 * reposts itself while the position changes, and reports IDLE once it has not. Without a handler,
 * IDLE is reported right on lift.
 */
package com.mm.android.playmodule.views.scrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that reports its scroll state: TOUCH_SCROLL while a finger drags it,
 * FLING while it still moves after the finger left, IDLE once it stands still (checked every 50 ms
 * on the given handler).
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {IDLE, TOUCH_SCROLL, FLING}

    public interface ScrollViewListener {
        void onScrollStateChanged(ScrollType scrollType);
    }

    private static final int CHECK_DELAY = 50;

    private Handler handler;
    private ScrollViewListener listener;
    /**
     * The scroll position seen at the last check or lift; -1 until the first lift.
     */
    private int lastScrollX = -1;

    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            // Example: lifted at 300, then 420 after 50 ms gives FLING; still 420 after another 50
            // ms gives IDLE and ends the polling.
            if (getScrollX() == lastScrollX) {
                notifyState(ScrollType.IDLE);
                return;
            }
            lastScrollX = getScrollX();
            notifyState(ScrollType.FLING);
            if (handler != null) {
                handler.postDelayed(this, CHECK_DELAY);
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnScrollStateChangedListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    private void notifyState(ScrollType type) {
        if (listener != null) {
            listener.onScrollStateChanged(type);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (handler != null) {
                    // A new drag stops the polling left from an earlier fling, so it cannot report
                    // FLING or IDLE in the middle of the drag.
                    handler.removeCallbacks(scrollCheck);
                }
                notifyState(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastScrollX = getScrollX();
                if (handler != null) {
                    handler.postDelayed(scrollCheck, CHECK_DELAY);
                } else {
                    notifyState(ScrollType.IDLE);
                }
                break;
            default:
                break;
        }
        // The states are only observed here; the base class still does the scrolling and flinging.
        return super.onTouchEvent(ev);
    }
}
