package com.mm.android.usermodule.widget;

import android.app.Activity;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.usermodule.R;

/**
 * The user module's notices for a verification code sent less than a minute ago (cloud error 2026).
 * The scene says where it came from: "Login", "GetValidCodeToPhone" or "GetValidCodeToEmail".
 */
public class UMLCAlertDialogUtil {

    public static void showAlertDialog(Activity activity, String scene) {
        show(activity, R.string.user_module_code_sent_recently);
    }

    public static void showValidCodeSentDialog(Activity activity, String scene) {
        show(activity, "GetValidCodeToPhone".equals(scene) ? R.string.user_module_code_sent_to_phone
                : R.string.user_module_code_sent_to_email);
    }

    private static void show(Activity activity, int messageId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new CommonAlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(R.string.common_button_know, null)
                .show();
    }
}
