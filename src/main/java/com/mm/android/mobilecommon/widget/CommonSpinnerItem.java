package com.mm.android.mobilecommon.widget;

import java.io.Serializable;

/**
 * One row of a selection list: its title, its id and whether it is checked. Travels in a Bundle.
 */
public class CommonSpinnerItem implements Serializable {

    public String title;
    public int id;
    public boolean isChecked;

    public CommonSpinnerItem(String title, int id) {
        this.title = title;
        this.id = id;
    }
}
