package com.mm.android.direct.commonmodule.c2dm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

/**
 * A data center of alarm pushes from the devices this app holds ("name::uid::channel::type::time",
 * optionally followed by "::||" and the JSON details; kept with the device's id in place of its uid). The subclass says whether the message
 * belongs to one of its devices; a message that does is recorded, then dispatched while the app
 * is in front (a call opens its screen) or only notified while it is not.
 */
public abstract class BaseDataCenter {

    protected PushMsgHolder msgHolder;
    /** The push as the cloud sent it (JSON), when it came that way; handed in before each message. */
    protected String jsonMessage;

    public void setJsonMessage(String jsonMessage) {
        this.jsonMessage = jsonMessage;
    }

    public void handlePushMessage(Context context, String msg) {
        PushMsgHolder holder = parseMessageHolder(msg);
        if (holder == null || !holder.mIsBelong) {
            jsonMessage = null;
            return;
        }
        msgHolder = holder;
        String record = buildMessageRecord(context);
        if (isAppInForeground()) {
            dispatchAlarmPush(context, record);
        } else {
            notifyAlarmUi(context, record);
        }
        jsonMessage = null;
    }

    protected abstract PushMsgHolder parseMessageHolder(String msgValue);

    /** Stores the message and returns the text the screens open it with. */
    protected abstract String buildMessageRecord(Context context);

    protected abstract void notifyAlarmUi(Context context, String msg);

    protected abstract void dispatchAlarmPush(Context context, String msg);

    /**
     * The fields of a "name::uid::channel::type::time" push (some alarm types carry more), belonging when its device (found on
     * this phone by its UID, else among the account's cloud devices by serial) is of one of the
     * given kinds; a cloud device needs the account signed in.
     */
    protected PushMsgHolder parseDeviceMessage(String msgValue, int... deviceTypes) {
        PushMsgHolder holder = new PushMsgHolder();
        String[] values = msgValue.split("::\\|\\|")[0].split("::");
        if (values.length < 5) {
            return holder;
        }
        holder.mStrDevName = values[0];
        holder.mStrUID = values[1];
        holder.mStrChnNum = values[2];
        holder.mStrAlarmType = values[3];
        holder.mStrDateTime = values[4];
        holder.mParseMsg = TextUtils.join("::", values);
        Device device = DeviceManager.instance().getDeviceByUID(holder.mStrUID);
        if (device == null && !TextUtils.isEmpty(ProviderManager.getUserProvider().getCloudToken())) {
            DeviceEntity entity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                    ProviderManager.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(holder.mStrUID);
            device = entity == null ? null : entity.toDevice();
        }
        if (device == null) {
            return holder;
        }
        for (int type : deviceTypes) {
            if (device.getType() == type) {
                holder.mIsBelong = true;
            }
        }
        holder.mBelongType = device.getType();
        holder.mDeviceId = device.getId();
        // the screens that open the message read field 1 as the device's id, and the fields after the fifth
        values[1] = String.valueOf(device.getId());
        holder.mParseMsg = TextUtils.join("::", values);
        holder.mStrDevName = device.getDeviceName();
        holder.mIsCloud = device.isFromCloud();
        return holder;
    }

    /**
     * Keeps the message and tells the message tab of it; the record is its fields and its id, as
     * the message screens read it.
     */
    protected String saveMessage() {
        int id = PushMsgManager.instance().add(msgHolder);
        ProviderManager.getMessageProvider().handleMessagePush(msgHolder);
        new MessageCenterEvent("message_center_receive_action").notifyEvent();
        return msgHolder.mParseMsg + "::" + id;
    }

    /** The device's name as title, the alarm and its time as text; a tap opens the intent. */
    protected void showNotification(Context context, String alarmText, Intent intent) {
        String text = alarmText + "\n" + msgHolder.mStrDateTime;
        String channel = UIUtility.getChannelPrefix(context) + "Alarm";
        NotificationExtKt.showNotification(context, msgHolder.mStrDevName, text, intent,
                UIUtility.getNotificationSmallIcon(context), channel, channel);
    }

    protected String getAlarmText(Context context) {
        return StringUtility.getAlarmStringByType(context, msgHolder.mStrAlarmType);
    }

    private static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
