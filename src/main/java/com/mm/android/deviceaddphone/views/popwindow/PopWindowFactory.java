package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.app.Dialog;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * The help pop-ups of the add pages: each type is the help for one kind of device or config way
 * (how to reset it, where its hotspot or cable goes, when to call support).
 */
public class PopWindowFactory {

    public enum PopWindowType {
        OPTION1(R.string.device_add_help_wifi),
        OPTION2(R.string.device_add_help_wifi),
        OPTION3(R.string.device_add_help_softap),
        OPTION4(R.string.device_add_help_softap_doorbell),
        OPTION5(R.string.device_add_help_alarm_hub),
        OPTION6(R.string.device_add_help_wired),
        OPTION7(R.string.device_add_help_offline),
        OPTION8(R.string.device_add_help_offline),
        OPTION9(R.string.device_add_help_offline_wifi),
        OPTION10(R.string.device_add_help_alarm_hub),
        OPTION11(R.string.device_add_help_wired);

        private final int message;

        PopWindowType(int message) {
            this.message = message;
        }
    }

    public Dialog createPopWindow(Activity activity, PopWindowType type) {
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(activity)
                .setMessage(type.message)
                .setPositiveButton(R.string.common_confirm, null)
                .show();
        return dialog;
    }

    public Dialog showPopWindow(Activity activity, PopWindowType type) {
        return createPopWindow(activity, type);
    }
}
