package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Alarm pushes of cameras and recorders (device kind 0): each is kept with the push messages and
 * shown as a notification that opens the main screen on the message (opened at once while the app
 * is in front); the message center is told of a cloud alarm at once.
 */
public class CCTVDataCenter extends BaseDataCenter {

    private static CCTVDataCenter instance;

    public static synchronized CCTVDataCenter getInstance() {
        if (instance == null) {
            instance = new CCTVDataCenter();
        }
        return instance;
    }

    @Override
    protected PushMsgHolder parseMessageHolder(String msgValue) {
        return parseDeviceMessage(msgValue, 0);
    }

    @Override
    protected String buildMessageRecord(Context context) {
        return saveMessage();
    }

    /** The main screen, opened on the alarm's message. */
    private static Intent alarmIntent(Context context, String msg) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", true);
        intent.putExtra("msg", msg);
        intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getDeviceActivityClass());
        return intent;
    }

    @Override
    protected void notifyAlarmUi(Context context, String msg) {
        showNotification(context, getAlarmText(context), alarmIntent(context, msg));
        if (jsonMessage != null) {
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_alarm_message", jsonMessage));
        }
    }

    /** With the app in front the alarm is notified and its message opened at once, as a door station's is. */
    @Override
    protected void dispatchAlarmPush(Context context, String msg) {
        notifyAlarmUi(context, msg);
        context.startActivity(alarmIntent(context, msg));
    }
}
