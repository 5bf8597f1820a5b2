package com.mm.android.devicemodule.devicemanager_phone.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.base.utils.SharedPreferUtility;

/**
 * View and phone helpers of the device screens.
 */
public class UIUtility {

    /** The phone's identifier that the cloud registers the app under: made once per install and kept. */
    public static String getDeviceToken(Context context) {
        return SharedPreferUtility.getPhoneImei(context);
    }

    /** The window's root view, to anchor pop-ups that cover the screen. */
    public static View getRootView(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /** The root of the layout passed to setContentView. */
    public static View getContentView(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return content.getChildAt(0);
    }
}
