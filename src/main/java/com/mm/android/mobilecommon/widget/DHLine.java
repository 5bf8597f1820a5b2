/*
 * Draws a flat divider: a plain View filled light grey unless it already has a background, and one
 * pixel tall unless its height spec is exact.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin divider line in the list divider colour.
 */
public class DHLine extends View {

    public DHLine(Context context) {
        this(context, null);
    }

    public DHLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0xFFDDDDDD);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST or UNSPECIFIED height, such as wrap_content, yields one pixel; the width
        // follows the normal default rules.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
