/*
 * Lays out three equal bar segments followed by a text label in one row. updateBar repaints them
 * all from a single strength value, and the constructor calls it with 0 so the bar starts empty.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * Shows how strong a password is: three segments, of which the first 1, 2 or 3 light up (weak in
 * red, medium in orange, strong in green), and the word for the level. Strength 0 lights none.
 */
public class PwdStrengthBar extends LinearLayout {

    private static final int GREY = 0xFFDDDDDD;
    private static final int[] COLORS = {0xFFD93025, 0xFFF29900, 0xFF1E8E3E};
    private static final int[] LABELS = {R.string.mcui_pwd_strength_weak, R.string.mcui_pwd_strength_medium,
            R.string.mcui_pwd_strength_strong};

    private final View[] segments = new View[3];
    private final TextView label;

    public PwdStrengthBar(Context context) {
        this(context, null);
    }

    public PwdStrengthBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Four dp in pixels, used both as the bar height and as the gap after each segment, the
        // last one included, so the label stands off the bar.
        int height = Math.round(4 * getResources().getDisplayMetrics().density);
        int gap = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new View(context);
            // Width 0 with weight 1 gives the three segments equal shares of the width the label
            // leaves.
            LayoutParams params = new LayoutParams(0, height, 1);
            params.rightMargin = gap;
            addView(segments[i], params);
        }
        label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateBar(0);
    }

    /**
     * strength: 0 none, 1 weak, 2 medium, 3 strong.
     */
    public void updateBar(int strength) {
        // Out-of-range values are clamped, so 5 acts as 3 and -1 as 0. For level 2, segments 0 and
        // 1 take COLORS[1], segment 2 stays grey, and the label shows the medium text in the same
        // colour.
        int level = Math.max(0, Math.min(3, strength));
        for (int i = 0; i < segments.length; i++) {
            segments[i].setBackgroundColor(i < level ? COLORS[level - 1] : GREY);
        }
        if (level == 0) {
            // Only the text is cleared; the label keeps its previous colour.
            label.setText("");
        } else {
            label.setText(LABELS[level - 1]);
            label.setTextColor(COLORS[level - 1]);
        }
    }
}
