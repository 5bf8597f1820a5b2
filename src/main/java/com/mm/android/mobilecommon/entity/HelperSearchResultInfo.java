package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A help search result as listed: the help type's title, the number of hits and the type.
 */
public class HelperSearchResultInfo implements Serializable {

    private String title;
    private int count;
    private String helperType;

    public HelperSearchResultInfo(String title, int count, String helperType) {
        this.title = title;
        this.count = count;
        this.helperType = helperType;
    }

    public String getResultText() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getResultType() {
        return helperType;
    }
}
