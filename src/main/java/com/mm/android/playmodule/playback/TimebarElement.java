/*
 * Plain holder for one time bar element's clip rectangles, size, time and index, each set and read
 * through matching accessors with no checks.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.Date;

public class TimebarElement {

    /**
     * Stored by reference and null until setClipRects is called.
     */
    private ArrayList<ClipRect> clipRects;
    private float width;
    private float height;
    private Date time;
    /**
     * Defaults to 0, as width and height default to 0.0, until a setter runs.
     */
    private int index;

    public ArrayList<ClipRect> getClipRects() {
        return clipRects;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Date getTime() {
        return time;
    }

    public int getIndex() {
        return index;
    }

    public void setClipRects(ArrayList<ClipRect> clipRects) {
        this.clipRects = clipRects;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
