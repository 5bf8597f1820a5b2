package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * An entry of the home menu, known by its index.
 */
public class NewMenuItem implements Serializable {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
