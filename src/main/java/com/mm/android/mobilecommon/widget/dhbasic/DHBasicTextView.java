package com.mm.android.mobilecommon.widget.dhbasic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * A settings row: the title (the row's android:text) on the left, a value text and an icon (such
 * as a switch) on the right; android:checkable="true" in the layout shows the switch from the
 * start. While the row is loading a spinner stands in for the icon; a failed load shows its
 * message in the value text.
 */
public class DHBasicTextView extends LinearLayout {

    public interface OnRightIconClickListener {
        void onRightIconClick(View view);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView rightTvView;
    private final ImageView rightIvView;
    private final ProgressBar loadingView;

    public DHBasicTextView(Context context) {
        this(context, null);
    }

    public DHBasicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        TextView titleView = new TextView(context);
        if (attrs != null) {
            int textId = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            titleView.setText(textId != 0 ? context.getString(textId) : attrs.getAttributeValue(ANDROID_NS, "text"));
        }
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightTvView = new TextView(context);
        addView(rightTvView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        int iconSize = Math.round(24 * getResources().getDisplayMetrics().density);
        addView(loadingView, new LayoutParams(iconSize, iconSize));
        rightIvView = new ImageView(context);
        rightIvView.setImageResource(R.drawable.mcui_switch_selector);
        // a row the layout marks android:checkable shows its switch from the start
        rightIvView.setVisibility(attrs != null && attrs.getAttributeBooleanValue(ANDROID_NS, "checkable", false) ? VISIBLE : GONE);
        addView(rightIvView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getRightTvView() {
        return rightTvView;
    }

    public ImageView getRightIvView() {
        return rightIvView;
    }

    public void setRightTvViewText(String text) {
        rightTvView.setText(text);
        rightTvView.setVisibility(VISIBLE);
    }

    /**
     * Shows the right icon, selected (on) or not.
     */
    public void setRightIvSelect(boolean selected) {
        loadingView.setVisibility(GONE);
        rightIvView.setVisibility(VISIBLE);
        rightIvView.setSelected(selected);
    }

    /**
     * Shows the right icon with the given image (a status icon instead of the switch).
     */
    public void setRightIvViewIcon(int resId) {
        loadingView.setVisibility(GONE);
        rightIvView.setImageResource(resId);
        rightIvView.setVisibility(VISIBLE);
    }

    public boolean getRightIvSelect() {
        return rightIvView.isSelected();
    }

    public void setRightIconClickListener(View.OnClickListener listener) {
        rightIvView.setOnClickListener(listener);
    }

    public void setRightIconClickListener(final OnRightIconClickListener listener) {
        rightIvView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightIconClick(v);
            }
        });
    }

    public void setLoading() {
        rightIvView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void setLoadFailMsg(String message) {
        loadingView.setVisibility(GONE);
        rightTvView.setText(message);
        rightTvView.setVisibility(VISIBLE);
    }
}
