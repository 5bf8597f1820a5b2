package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

/**
 * A ring of a door bell: its index and whether it is the one chosen.
 */
public class RingsInfo implements Serializable {

    private int index;
    private boolean checked;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
