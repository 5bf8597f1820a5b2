package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical page whose lower part can be dragged up to cover the first child (the top part) and
 * dragged back down. It is expanded while the lower part covers the top; dragging is off while a
 * share is under way.
 */
public class CustomViewDragLayout extends LinearLayout {

    private final int touchSlop;
    private boolean expand;
    private boolean sharing;
    private float downY;
    private boolean dragging;

    public CustomViewDragLayout(Context context) {
        this(context, null);
    }

    public CustomViewDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isExpand() {
        return expand;
    }

    public void setShareStatus(boolean sharing) {
        this.sharing = sharing;
    }

    /**
     * Applies the current state again after the top part changed its size.
     */
    public void resetTopSize() {
        setExpand(expand);
    }

    private int topHeight() {
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    private void setExpand(boolean expand) {
        this.expand = expand;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(expand ? -topHeight() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sharing || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View lower = getChildAt(1);
                boolean onLower = downY >= lower.getTop() + lower.getTranslationY();
                if (onLower && ((dy < -touchSlop && !expand) || (dy > touchSlop && expand))) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            setExpand(event.getY() < downY);
        }
        return true;
    }
}
