package com.mm.android.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.mobilecommon.R;

/**
 * The phone screens' account and message helpers: signing the cloud account out, going back to
 * the login screen with the reason, and the app's toast.
 */
public class CommonHelper {

    /** Signs the cloud account out; the device logins stay. */
    public static void logout(Activity activity) {
        ProviderManager.getUserProvider().logout();
    }

    /**
     * Signs out and opens the login screen, which shows message (when not empty); forceLogin keeps
     * the user there, mustRegister shows the registration hint.
     */
    public static void gotoLogin(Activity activity, String message, int from, boolean forceLogin, boolean mustRegister) {
        logout(activity);
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                .withString("logoutMsg", message)
                .withInt("from", from)
                .withBoolean("logout", true)
                .withBoolean("FORCE_LOGIN", forceLogin)
                .withBoolean("must_register_dcloud", mustRegister)
                .navigation(activity);
    }

    /**
     * The app's toast, in the middle of the screen; with error or success it carries that icon.
     */
    public static void showToast(Context context, String msg, int duration, boolean error, boolean success) {
        Toast toast = Toast.makeText(context, msg, duration);
        View view;
        if (error || success) {
            view = LayoutInflater.from(context).inflate(R.layout.toast_layout_with_error, null);
            if (success) {
                ((ImageView) view.findViewById(R.id.toast_img)).setBackgroundResource(R.drawable.common_body_prompt_successful_n);
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        }
        ((TextView) view.findViewById(R.id.toast_text)).setText(msg);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
