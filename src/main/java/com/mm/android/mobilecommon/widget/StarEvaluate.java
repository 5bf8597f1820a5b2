/*
 * Builds five image views in the constructor, each with a click handler that knows its own 1-based
 * position. setCurStar repaints every star from one count, and the constructor, a tap and outside
 * callers all draw through it. The clickAbility flag is read when a tap happens, so switching it
 * takes effect at once, while setCurStar keeps working from code either way.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.R;

/**
 * A row of five stars for a rating. A tap on the n-th star lights stars 1..n and reports n to the
 * OnStarClickListener, unless taps are turned off with setClickAbility(false).
 */
public class StarEvaluate extends LinearLayout {

    public interface OnStarClickListener {
        void OnStarClickListenerResult(int star);
    }

    private static final int STAR_COUNT = 5;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private OnStarClickListener starListener;
    private boolean clickAbility = true;

    public StarEvaluate(Context context) {
        this(context, null);
    }

    public StarEvaluate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Captured per iteration so each handler reports its own position, 1 to 5.
            final int star = i + 1;
            stars[i] = new ImageView(context);
            stars[i].setPadding(padding, padding, padding, padding);
            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickAbility) {
                        return;
                    }
                    setCurStar(star);
                    if (starListener != null) {
                        starListener.OnStarClickListenerResult(star);
                    }
                }
            });
            addView(stars[i]);
        }
        // Starts with every star off.
        setCurStar(0);
    }

    public void setStarListener(OnStarClickListener listener) {
        starListener = listener;
    }

    public void setClickAbility(boolean clickAbility) {
        this.clickAbility = clickAbility;
    }

    public void setCurStar(int star) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // Stars whose index is below the count light up: a count of 3 lights indexes 0 to 2; 0
            // or less lights none, and 5 or more lights all.
            stars[i].setImageResource(i < star ? R.drawable.mcui_star_on : R.drawable.mcui_star_off);
        }
    }
}
