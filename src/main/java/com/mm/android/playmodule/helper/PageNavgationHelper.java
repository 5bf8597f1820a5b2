package com.mm.android.playmodule.helper;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Pages the play screens open outside the play module.
 */
public class PageNavgationHelper {

    /** The help topics (the main module's HelpListActivity, opened by name). */
    public static void goHelpPage(FragmentActivity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.mm.android.phone.more.HelpListActivity");
            activity.startActivity(intent);
        }
    }
}
