/*
 * Builds a bottom-aligned dialog in code from a PopWindowType: one row per label, then a Cancel
 * row. Each type keeps two parallel arrays, and the row at index i posts the event code at that
 * same index on the default EventBus. The dialog is shown before it is returned, so the caller
 * gets it already on screen and can keep it to dismiss it later.
 */
package com.mm.android.mobilecommon.widget.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Makes the option sheets that rise from the bottom of a screen. A tapped option closes the sheet
 * and is posted as a DMSSCommonEvent, which the screen takes in onMessageEvent; Cancel only closes.
 */
public class PopWindowFactory {

    /**
     * OPTION5: take a photo or pick one. OPTION6: share with a user or deposit with a company.
     * OPTION10: device card, share or deposit the devices. OPTION11: device card or deposit.
     */
    public enum PopWindowType {
        /**
         * Labels and codes must stay the same length and order, because a label's index picks its
         * code.
         */
        OPTION5(new int[]{R.string.mcui_option_take_photo, R.string.mcui_option_pick_picture},
                new String[]{DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH, DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES}),
        OPTION6(new int[]{R.string.mcui_option_share_user, R.string.mcui_option_share_company},
                new String[]{DMSSCommonEvent.SHARE_TO_OTHER_USER, DMSSCommonEvent.SHARE_TO_OTHER_COMPANY}),
        OPTION10(new int[]{R.string.mcui_option_device_card, R.string.mcui_option_device_share, R.string.mcui_option_deposit},
                new String[]{DMSSCommonEvent.CREATE_DEVICE_CARD, DMSSCommonEvent.HOME_DEVICE_SHARE, DMSSCommonEvent.MULTI_DEPOSIT}),
        OPTION11(new int[]{R.string.mcui_option_device_card, R.string.mcui_option_deposit},
                new String[]{DMSSCommonEvent.CREATE_DEVICE_CARD, DMSSCommonEvent.MULTI_DEPOSIT});

        final int[] labels;
        final String[] codes;

        PopWindowType(int[] labels, String[] codes) {
            this.labels = labels;
            this.codes = codes;
        }
    }

    public Dialog createPopWindow(Activity activity, PopWindowType type) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(activity.getResources().getColor(R.color.mcui_dialog_bg));
        // A row height of 52 dp in pixels, shared by the option rows and the Cancel row.
        int height = Math.round(52 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < type.labels.length; i++) {
            // Copied to a final local so each click handler posts its own row's code.
            final String code = type.codes[i];
            TextView option = optionView(activity, type.labels[i]);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the sheet is already closing when subscribers receive
                    // the code.
                    dialog.dismiss();
                    EventBus.getDefault().post(new DMSSCommonEvent(code));
                }
            });
            content.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // Cancel is appended after all the options and posts no event.
        TextView cancel = optionView(activity, R.string.common_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the rows' own background colour show.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            // Full width, as tall as the rows, pinned to the bottom edge by the gravity above.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    private static TextView optionView(Activity activity, int textId) {
        TextView option = new TextView(activity);
        option.setGravity(Gravity.CENTER);
        // The label is a string resource, resolved through the activity.
        option.setText(textId);
        option.setTextColor(activity.getResources().getColor(R.color.mcui_text_main));
        return option;
    }
}
