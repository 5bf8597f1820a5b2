package com.mm.android.mobilecommon.entity.helper;

import java.io.Serializable;

/**
 * A help article: its document key (helpType, such as "help_Home") and the title shown.
 */
public class HelperBean implements Serializable {

    private String helpType;
    private String helpText;

    public HelperBean(String helpType, String helpText) {
        this.helpType = helpType;
        this.helpText = helpText;
    }

    public String getHelpType() {
        return helpType;
    }

    public String getHelpText() {
        return helpText;
    }
}
