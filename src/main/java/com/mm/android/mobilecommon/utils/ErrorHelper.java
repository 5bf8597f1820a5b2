package com.mm.android.mobilecommon.utils;

import android.content.Context;

import com.mm.android.mobilecommon.R;

/**
 * The message for an error of the device SDK that a device task returned.
 */
public class ErrorHelper {

    private static final int NET_NETWORK_ERROR = 0x80000002;
    private static final int NET_INVALID_HANDLE = 0x80000004;
    private static final int NET_ILLEGAL_PARAM = 0x80000007;
    private static final int NET_UNSUPPORTED = 0x8000004F;
    private static final int NET_LOGIN_ERROR_PASSWORD = 0x80000064;
    private static final int NET_LOGIN_ERROR_USER = 0x80000065;

    public static String getError(int errorCode, Context context) {
        switch (errorCode) {
            case NET_NETWORK_ERROR:
                return context.getString(R.string.mccore_error_device_network);
            case NET_INVALID_HANDLE:
                return context.getString(R.string.mccore_error_device_not_logged_in);
            case NET_ILLEGAL_PARAM:
                return context.getString(R.string.mccore_error_device_parameter);
            case NET_UNSUPPORTED:
                return context.getString(R.string.mccore_error_device_unsupported);
            case NET_LOGIN_ERROR_PASSWORD:
                return context.getString(R.string.mccore_error_device_password);
            case NET_LOGIN_ERROR_USER:
                return context.getString(R.string.mccore_error_device_user);
            default:
                return context.getString(R.string.mccore_error_device_failed, errorCode);
        }
    }
}
