package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A help search answer for one help type: the type and the number of hits (as text).
 */
public class HelperSearchResultWrap implements Serializable {

    private String helperTyep;
    private String count;

    public String getHelperTyep() {
        return helperTyep;
    }

    public void setHelperTyep(String helperTyep) {
        this.helperTyep = helperTyep;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
