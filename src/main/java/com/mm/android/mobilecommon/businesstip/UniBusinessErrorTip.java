package com.mm.android.mobilecommon.businesstip;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Turns a business error code into the tip the user reads. The codes with their own tip are the
 * ones the screens name: 12 network, 11 timeout, 4 forbidden, 14700 no storage medium, 3009 device
 * offline. Any other code gets the general failure tip.
 */
public class UniBusinessErrorTip {

    public static int getErrorTipInt(int errorCode) {
        switch (errorCode) {
            case 12:
                return R.string.mobile_common_bec_common_network_unusual;
            case 11:
                return R.string.mobile_common_bec_common_timeout;
            case 4:
                return R.string.mobile_common_bec_common_forbidden;
            case 14700:
                return R.string.mobile_common_bec_no_such_medium_error;
            case 3009:
                return R.string.mobile_common_bec_device_offline;
            default:
                return R.string.mobile_common_bec_common_failed_tip;
        }
    }

    /**
     * defaultTipIds: an optional string id shown, in place of the general failure tip, for a code
     * without a tip of its own.
     */
    public static String getErrorTip(int errorCode, Context context, int... defaultTipIds) {
        int tipId = getErrorTipInt(errorCode);
        if (tipId == R.string.mobile_common_bec_common_failed_tip && defaultTipIds != null && defaultTipIds.length > 0) {
            tipId = defaultTipIds[0];
        }
        return context.getString(tipId);
    }

    /**
     * A code without a tip of its own shows the exception's description when it has one.
     */
    public static String getErrorTip(BusinessException exception, Context context, int... defaultTipIds) {
        if (exception == null) {
            return getErrorTip(-1, context, defaultTipIds);
        }
        if (getErrorTipInt(exception.errorCode) == R.string.mobile_common_bec_common_failed_tip
                && !TextUtils.isEmpty(exception.errorDescription)) {
            return exception.errorDescription;
        }
        return getErrorTip(exception.errorCode, context, defaultTipIds);
    }
}
