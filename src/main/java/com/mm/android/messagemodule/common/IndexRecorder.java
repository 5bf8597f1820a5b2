package com.mm.android.messagemodule.common;

/**
 * Which list a picker was opened from: level 0 the push-type list, level 1 the children of the row
 * at index.
 */
public class IndexRecorder {

    private int level;
    private int index;

    public IndexRecorder(int level, int index) {
        this.level = level;
        this.index = index;
    }

    public void record(int level, int index) {
        this.level = level;
        this.index = index;
    }

    public int getLevel() {
        return level;
    }

    public int getIndex() {
        return index;
    }
}
