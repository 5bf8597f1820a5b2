package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.playmodule.base.BaseView;

/**
 * The folding part of the preview's bottom bars: collapsed it takes no height, expanded it shows
 * its content at its own height.
 */
public class ExpandView extends BaseView {

    private boolean expanded;

    public ExpandView(Context context) {
        super(context);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        animateHeight(this, expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    /** Gives target the height (0 folds it away). */
    public void animateHeight(View target, int height) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        target.setLayoutParams(params);
        target.setVisibility(height == 0 ? View.GONE : View.VISIBLE);
    }
}
