package com.mm.android.playmodule.views.pageTips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The page tip over the play windows: "selected/total" while the windows are paged.
 */
public class PageTips extends LinearLayout {

    private final TextView pageText;

    public PageTips(Context context) {
        this(context, null);
    }

    public PageTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        pageText = new TextView(context);
        pageText.setGravity(Gravity.CENTER);
        pageText.setPadding(16, 4, 16, 4);
        addView(pageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextBackground(int resId) {
        pageText.setBackgroundResource(resId);
    }

    public void setBackGroud(int resId) {
        setBackgroundResource(resId);
    }

    public void setTextColor(int color) {
        pageText.setTextColor(color);
    }

    /** selected is 1-based; the tip reads e.g. "2/4". portrait keeps the tip small on top. */
    public void setPageInfo(int total, int selected, boolean portrait) {
        pageText.setText(selected + "/" + total);
        pageText.setTextSize(portrait ? 12 : 14);
    }
}
