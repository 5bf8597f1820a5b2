package com.mm.android.mobilecommon.widget.combinebitmap.helper;

import android.content.Context;

/**
 * Size conversions for the thumbnails and the lists that show them.
 */
public class Utils {

    private Utils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
