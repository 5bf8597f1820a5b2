/*
 * Gates the pager's touch handling on a single flag, so swiping can be switched off while
 * setCurrentItem still moves pages.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off (slidePageEnable(false)); pages then change only
 * through setCurrentItem.
 */
public class ViewPagerNoCache extends ViewPager {

    private boolean slideEnabled = true;

    public ViewPagerNoCache(Context context) {
        super(context);
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void slidePageEnable(boolean enabled) {
        slideEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, super is never called, so the pager neither takes touches from its pages
        // nor tracks a drag.
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed.
        return slideEnabled && super.onTouchEvent(ev);
    }
}
