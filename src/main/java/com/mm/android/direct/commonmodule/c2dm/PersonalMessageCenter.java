/*
 * Recognises push payloads aimed at the signed-in user and turns each into either an in-app event
 * or a system notification. isPersonalMessage is the test run first. handlePersonalMessage then
 * parses the same JSON again and, for a message that has an alert, asks getAppProcessState whether
 * this app's process is in the foreground. An equipment transfer that arrives in the foreground is
 * posted on the event bus. Any other alert becomes a notification, plus a device list reload
 * queued on the caller's Handler. Both branches end by posting a new-personal-message event.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMessageCenter {
    // 1: process not found, 2: app in foreground, 3: app in background
    private static int getAppProcessState(Context context) {
        // The first running process whose name ends with this package name decides the result,
        // because the loop returns on it; any later match is never looked at.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Stays 1 when the process list is null or when no process name matches.
        int state = 1;
        List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
        if (info != null) {
            for (ActivityManager.RunningAppProcessInfo process : info) {
                if (process.processName.endsWith(context.getPackageName())) {
                    LogHelper.d("C2DM", "Door processName=" + process.processName + ",importance=" + process.importance, null);
                    // A matching process with any of these four importance values gives 3; any
                    // other importance on it gives 2.
                    if ((process.importance == 400) || process.importance == 300 || process.importance == 125 || process.importance == 200) {
                        return 3;
                    }
                    return 2;
                }
            }
        }
        return state;
    }

    /**
     * Returns true when "type" is one of the listed codes or msgType equals one of four names,
     * ignoring case. For example, {"type":"1003"} gives true, and so does
     * {"msgType":"PERSONALMESSAGE"}. getString also turns a numeric type into text, so
     * {"type":1003} matches too. Invalid JSON is logged and gives false.
     */
    public static boolean isPersonalMessage(String msg) {
        boolean isPersonal = false;
        try {
            JSONObject json = new JSONObject(msg);
            if (json.has("type")) {
                String type = json.getString("type");
                if ("70".equals(type) || "75".equals(type) || "76".equals(type) || "1000".equals(type) || "1001".equals(type) || "1002".equals(type) || "1003".equals(type) || "1004".equals(type) || "1005".equals(type)) {
                    isPersonal = true;
                }
            }
            if (json.has("msgType")) {
                String msgType = json.getString("msgType");
                if ("equipmentTransfer".equalsIgnoreCase(msgType)) {
                    isPersonal = true;
                }
                if ("equipmentEntrusting".equalsIgnoreCase(msgType)) {
                    isPersonal = true;
                }
                if ("reverseShareDevice".equalsIgnoreCase(msgType)) {
                    isPersonal = true;
                }
                // Returns at once; the other names only set the flag, which leads to the same
                // result.
                if ("personalMessage".equalsIgnoreCase(msgType)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isPersonal;
    }

    /**
     * msgType is required: if it is absent, getString throws, the exception is caught, and nothing
     * is shown or posted. A message without an "alert" key is dropped silently.
     */
    public static void handlePersonalMessage(Context context, String msg, Handler handler) {
        try {
            JSONObject json = new JSONObject(msg);
            String msgType = json.getString("msgType");
            if (json.has("alert")) {
                // Only an equipment transfer arriving while getAppProcessState reports 2 stays in
                // the app, passing its msgId and the raw JSON through the event bus.
                if ((getAppProcessState(context) == 2) && "equipmentTransfer".equalsIgnoreCase(msgType)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msgId", json.getString("msgId"));
                    bundle.putString("jsonMsg", msg);
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_inner_message", bundle));
                } else {
                    // alert must be an object holding a body string; otherwise the JSONException
                    // skips the notification, the reload and the final event.
                    String alert = json.getJSONObject("alert").getString("body");

                    Intent i = new Intent();
                    i.putExtra("sys_push", true);
                    i.putExtra("msgId", json.getString("msgId"));
                    i.setClass(context, ProviderManager.getActivityProvider().getNotificationTargetClass());

                    // Channel id and name are the same string, the app name followed by "Alarm".
                    // SystemMessageCenter builds its channel the same way.
                    String channelNewId = (UIUtility.getAppName(context) + "Alarm");
                    String channelNewName = (UIUtility.getAppName(context) + "Alarm");

                    NotificationExtKt.showNotification(context, msgType, alert, i, UIUtility.getAppNameResId(context), channelNewId, channelNewName);
                    // The DeviceListTask is created and started on the given Handler's thread, not
                    // on the thread that delivered the push.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String userId = ProviderManager.getApiAccountCustomProvider().getUsername(3);
                            String loginToken = ProviderManager.getUserProvider().getLoginToken();
                            new DeviceListTask(context, userId, loginToken, null).execute(new String[]{""});
                        }
                    });
                }
                // Posted after either branch, so listeners learn of the new personal message
                // whether it was shown in the app or as a notification.
                EventBus.getDefault().post(new UniMessageEvent("event_message_new_personal_message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
