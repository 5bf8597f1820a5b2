/*
 * Holds a fixed width and height in pixels; equals(int, int) is an overload, not Object.equals,
 * and matches only the exact order, so 1280x720 differs from 720x1280.
 */
package com.mm.android.mobilecommon.mm.params;

/**
 * A picture size in pixels.
 */
public class Resolution {

    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean equals(int width, int height) {
        return this.width == width && this.height == height;
    }
}
