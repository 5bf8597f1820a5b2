package com.mm.android.messagemodule.common.commonSpinner;

import java.io.Serializable;

/**
 * A choice of a picker list: its text, its id and whether it is chosen.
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
