package com.mm.android.playmodule.helper;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.phone.more.HelpListActivity;

/**
 * Pages the play screens open outside the play module.
 */
public class PageNavgationHelper {

    /** The help topics. */
    public static void goHelpPage(FragmentActivity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, HelpListActivity.class));
        }
    }
}
