package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

/**
 * The motion detection grid of older devices: like the new grid, plus a drag mode (2) in which a
 * touch leaves the cells alone and the picture and grid scroll together in their scroll views.
 */
public class MotionAreaView extends NewMotionAreaView {

    public static final int MODE_DRAG = 2;

    private CustomScrollView verticalScrollView;
    private CustomHScrollView horizontalScrollView;
    private PlayWindow playView;

    public MotionAreaView(Context context) {
        super(context);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViews(CustomScrollView verticalScrollView, CustomHScrollView horizontalScrollView) {
        this.verticalScrollView = verticalScrollView;
        this.horizontalScrollView = horizontalScrollView;
    }

    /** The live picture under the grid. */
    public void setPlayView(PlayWindow playView) {
        this.playView = playView;
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        boolean drag = mode == MODE_DRAG;
        if (verticalScrollView != null) {
            verticalScrollView.setScrollEnable(drag);
        }
        if (horizontalScrollView != null) {
            horizontalScrollView.setScrollEnable(drag);
        }
    }
}
