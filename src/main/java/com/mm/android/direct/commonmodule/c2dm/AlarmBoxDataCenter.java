package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;

/**
 * Alarm pushes of alarm boxes (device kinds 2 and 3): the zone is the push's channel, the part
 * that raised it comes with the push's details (notification bean). Each is kept with the push
 * messages and shown as a notification that opens the box's page (opened at once while the app is
 * in front).
 */
public class AlarmBoxDataCenter extends BaseDataCenter {

    private static AlarmBoxDataCenter instance;

    private AppNotificationBean notificationBean;

    public static synchronized AlarmBoxDataCenter getInstance() {
        if (instance == null) {
            instance = new AlarmBoxDataCenter();
        }
        return instance;
    }

    public void setNotificationBean(AppNotificationBean notificationBean) {
        this.notificationBean = notificationBean;
    }

    @Override
    protected PushMsgHolder parseMessageHolder(String msgValue) {
        PushMsgHolder holder = parseDeviceMessage(msgValue, 2, 3);
        if (holder.mIsBelong) {
            try {
                holder.mZoneNo = Integer.parseInt(holder.mStrChnNum);
                holder.mRealChannelNum = holder.mZoneNo;
            } catch (NumberFormatException e) {
                holder.mIsBelong = false;
            }
            if (notificationBean != null) {
                holder.mPartName = notificationBean.getMsgSensorName();
            }
        }
        notificationBean = null;
        return holder;
    }

    @Override
    protected String buildMessageRecord(Context context) {
        return saveMessage();
    }

    /** The main screen, opened on the page of the box (which it reads by "box_id"). */
    private Intent alarmBoxIntent(Context context, String msg) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", 11);
        intent.putExtra("box_id", msgHolder.mDeviceId);
        intent.putExtra("msg", msg);
        intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getDeviceActivityClass());
        return intent;
    }

    @Override
    protected void notifyAlarmUi(Context context, String msg) {
        String text = getAlarmText(context);
        if (!TextUtils.isEmpty(msgHolder.mPartName)) {
            text = text + " " + msgHolder.mPartName;
        }
        showNotification(context, text, alarmBoxIntent(context, msg));
    }

    /** With the app in front the alarm is notified and the box's page opened at once, as a door station's call is. */
    @Override
    protected void dispatchAlarmPush(Context context, String msg) {
        notifyAlarmUi(context, msg);
        context.startActivity(alarmBoxIntent(context, msg));
    }
}
