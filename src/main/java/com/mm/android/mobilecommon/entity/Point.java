package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A point of a detection region, in the region's own coordinates.
 */
public class Point implements Serializable {

    private float x;
    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
