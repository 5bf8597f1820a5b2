package com.mm.android.playmodule.views.timebar;

/**
 * A stretch with a recording on a time bar, in seconds from the bar's start.
 */
public class ClipRect {

    public float start;
    public float end;

    public ClipRect(float start, float end) {
        this.start = start;
        this.end = end;
    }
}
