package com.mm.android.base.utils;

import android.content.Context;

import com.mm.logic.R;

/**
 * The messages of the errors the phone screens report: 20003 a configuration that could not be
 * read, 20004 one that could not be saved, and the device SDK's codes, which
 * mobilecommon.utils.ErrorHelper words.
 */
public class ErrorHelper {

    public static final int GET_CONFIG_FAILED = 20003;
    public static final int SAVE_CONFIG_FAILED = 20004;

    public static String getErrorMessage(int errorCode, Context context) {
        switch (errorCode) {
            case GET_CONFIG_FAILED:
                return context.getString(R.string.shell_error_get_config);
            case SAVE_CONFIG_FAILED:
                return context.getString(R.string.shell_error_save_config);
            default:
                return com.mm.android.mobilecommon.utils.ErrorHelper.getError(errorCode, context);
        }
    }

    /** The same words; the talk and the app provider ask under this name. */
    public static String getErrorDescription(int errorCode, Context context) {
        return getErrorMessage(errorCode, context);
    }
}
