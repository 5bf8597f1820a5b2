package com.mm.android.mobilecommon.widget;

import java.io.Serializable;

/**
 * One row of a selection list: its title, its id, whether it is checked and whether it is shown.
 * Travels in a Bundle.
 */
public class CommonSpinnerItem implements Serializable {

    public String title;
    public int id;
    public boolean isChecked;
    /** False for a row the list hides. */
    public boolean isVisible = true;

    public CommonSpinnerItem(String title, int id) {
        this.title = title;
        this.id = id;
    }
}
