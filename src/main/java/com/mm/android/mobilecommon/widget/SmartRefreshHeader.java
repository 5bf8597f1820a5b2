/*
 * A centred text view used as the refreshing header; the constructor styles it once with fixed
 * padding and the header string.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.mm.android.mobilecommon.R;

/**
 * The header a SmartRefreshLayout shows while it refreshes.
 */
public class SmartRefreshHeader extends AppCompatTextView {

    public SmartRefreshHeader(Context context) {
        this(context, null);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels by screen density, rounded; at density 3.0 this gives 36 px.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText(R.string.mcui_refresh_header);
    }
}
