package com.mm.android.mobilecommon.utils;

import android.view.View;

/**
 * View state helpers of the message pages.
 */
public class UIHelper {

    /** Enables the views and their children. */
    public static void setEnabledEX(boolean enabled, View... views) {
        UIUtils.setEnabledEX(enabled, views);
    }
}
