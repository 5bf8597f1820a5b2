package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mm.android.mobilecommon.eventbus.event.RemoveCloudRecordCacheEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * Tells the app's screens what happened elsewhere: the account was signed out
 * ("logout_by_auth_error", which the main and settings screens receive), records were deleted.
 */
public class SendBroadcastActionUtil {

    private static final String ACTION_LOGOUT = "logout_by_auth_error";

    /** The session ended with this error: the screens go back to the sign-in page. */
    public static void sendLoginOutAction(Context context, int errorCode) {
        Intent intent = new Intent(ACTION_LOGOUT);
        intent.putExtra("ERROR_CODE_INT", errorCode);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The account is signed out; an empty message asks for no message, forceLogin for a sign-in
     * page that cannot be left.
     */
    public static void sendLoginOutAction(Context context, String message, boolean forceLogin) {
        Intent intent = new Intent(ACTION_LOGOUT);
        intent.putExtra("ERROR_CODE_INT", TextUtils.isEmpty(message) ? -1 : 0);
        intent.putExtra("action_force_login", forceLogin);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /** Records of the day were deleted from the cloud: record lists drop their cache and reload. */
    public static void sendRemovePublicRecordAction(Calendar day) {
        EventBus.getDefault().post(new RemoveCloudRecordCacheEvent());
    }
}
