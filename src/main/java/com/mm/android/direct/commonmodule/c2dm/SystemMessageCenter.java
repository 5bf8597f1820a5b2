/*
 * Identifies system pushes and shows them as notifications. isSystemSource checks the msgSource
 * entry of a data-only push, while isSystemMessage checks the msgType of a JSON body. Either route
 * ends in showSystemNotification, which posts a new-system-message event and then builds a
 * notification from msgType, title and msgId.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageCenter{

    public static boolean isSystemSource(RemoteMessage message){
        Map<String,String> data = message.getData();
        if(data.size()>0){
            // The SYSTEM name is compared ignoring case, so "system" also matches; an empty map
            // gives false.
            if(data.containsKey("msgSource") && AppNotificationTag.MsgSourceType.SYSTEM.name().equalsIgnoreCase(data.get("msgSource"))){
                return true;
            }
        }
        return false;
    }

    public static boolean isSystemMessage(String jsonMsg){
        boolean isSystem = false;
        try {
            JSONObject json = new JSONObject(jsonMsg);
            if(json.has("msgType")){
                String msgType = json.getString("msgType");
                if("systemMessage".equalsIgnoreCase(msgType)){
                    isSystem = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSystem;
    }

    public static void showSystemNotification(Context context,String jsonMsg){
        try {
            // Posted before parsing, so the event goes out even when the JSON is invalid or lacks
            // msgType, title or msgId and no notification follows.
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_system_message"));

            JSONObject json = new JSONObject(jsonMsg);


            String msgType = json.getString("msgType");
            String title = json.getString("title");
            Intent i = new Intent();
            // The flag here is sys_push_real, not the sys_push flag that personal notifications
            // carry.
            i.putExtra("sys_push_real", true);
            i.putExtra("msgId", json.getString("msgId"));
            i.setClass(context, ProviderManager.getActivityProvider().getNotificationTargetClass());

            String channelNewId = (UIUtility.getAppName(context) + "Alarm");
            String channelNewName = (UIUtility.getAppName(context) + "Alarm");

            NotificationExtKt.showNotification(context,msgType,title, i , UIUtility.getAppNameResId(context),channelNewId,channelNewName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
