package com.mm.android.deviceaddbase.helper;

import android.content.Context;

/**
 * The words of an error the add pages report (the device SDK's and the cloud's codes).
 */
public class ErrorHelper {

    public static String getErrorMessage(int errorCode, Context context) {
        return com.mm.android.mobilecommon.utils.ErrorHelper.getError(errorCode, context);
    }
}
