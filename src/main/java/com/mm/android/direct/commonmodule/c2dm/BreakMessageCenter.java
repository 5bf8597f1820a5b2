/*
 * Tells news pushes apart from other pushes by the JSON "msgType" field, then announces them on
 * the default EventBus and shows a notification built from the JSON. The two static methods share
 * no state, so handleBreakMessage does not check the type itself.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.content.Intent;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News pushes ("breakMessage"): the message center is told, and a notification opens the message
 * page on them ("break_push").
 */
public class BreakMessageCenter {

    public static boolean isBreakMessage(String jsonMsg) {
        try {
            JSONObject json = new JSONObject(jsonMsg);
            // optString gives "" for a missing type, so such JSON is simply not a news push; case
            // is ignored, so "BREAKMESSAGE" also matches.
            return "breakMessage".equalsIgnoreCase(json.optString("msgType"));
        } catch (JSONException e) {
            return false;
        }
    }

    /** Needs "title" and "msgId"; without them only the message center is told. */
    public static void handleBreakMessage(Context context, String jsonMsg) {
        // Posted before parsing, so the message center hears of the push even when the JSON is bad
        // or lacks fields.
        EventBus.getDefault().post(new UniMessageEvent("event_message_new_break_message"));
        try {
            JSONObject json = new JSONObject(jsonMsg);
            Intent intent = new Intent();
            intent.putExtra("break_push", true);
            // getString throws when "msgId" or "title" is missing, which skips the notification;
            // "content" falls back to "".
            intent.putExtra("msgId", json.getString("msgId"));
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getNotificationTargetClass());
            String channel = UIUtility.getChannelPrefix(context) + "Alarm";
            NotificationExtKt.showNotification(context, json.getString("title"), json.optString("content"), intent,
                    UIUtility.getNotificationSmallIcon(context), channel, channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
