/*
 * Turns a JSON device-state push into device online/offline updates, an app-wide event and, for
 * offline messages, a system notification. handleMessage passes the raw text to parseMessage,
 * which reads the device id, channel, type, id, time and alert fields. It then either writes an AP
 * offline state directly or goes through updateDeviceOnlineState, which may also save the state on
 * a background thread. Any message with a device id and msgId posts a DEVICE_ONLINE_OFFLINE_ACTION
 * event.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DeviceStateMessageCenter implements IDataCenter {
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DeviceStateMessageCenter instance;

    /**
     * The unlocked check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from building two instances.
     */
    public static DeviceStateMessageCenter getInstance() {
        if (instance == null) {
            synchronized (DeviceStateMessageCenter.class) {
                if (instance == null) {
                    instance = new DeviceStateMessageCenter();
                }
            }
        }
        return instance;
    }

    @Override
    public void handleMessage(Context context, String msg, int... whichData) {
        parseMessage(context, msg);
    }

    /**
     * Returns null on every path, so its effects are the state updates, event and notification
     * made along the way. An exception from any malformed field is caught at the end, which drops
     * the message after whatever steps already ran.
     */
    protected UniMessageInfo parseMessage(Context context, String msg) {
        LogUtil.d("DeviceStateMessageCenter", "parseMessage is enter msg:" + msg);
        try {
            JSONObject msgJsonObject = new JSONObject(msg);
            String msgType = msgJsonObject.optString("msgType");
            int channelId = -1;
            // msgSource is compared case-insensitively with the AP enum name. For AP messages the
            // channel number is not used, so channelId stays -1.
            boolean isApOnLineOffLineMsg =
                    msgJsonObject.has("msgSource") && AppNotificationTag.MsgSourceType.AP.name().equalsIgnoreCase(msgJsonObject.getString("msgSource"));

            String deviceId;
            if (msgJsonObject.has("msgDeviceId")) {
                deviceId = msgJsonObject.getString("msgDeviceId");
            } else {
                deviceId = "";
            }

            if (msgJsonObject.has("msgChannelId")) {
                if (isApOnLineOffLineMsg) {
                    // ap消息不使用通道号
                    String chnIdStr = msgJsonObject.getString("msgChannelId");
                } else {
                    // A non-numeric channel throws NumberFormatException, and the catch below ends
                    // parsing before any state change.
                    channelId = Integer.parseInt(msgJsonObject.getString("msgChannelId"));
                }
            }
            // Messages without a device id or a msgId stop here, before any state change or event.
            if (TextUtils.isEmpty(deviceId)) {
                return null;
            }

            if (!msgJsonObject.has("msgId")) {
                return null;
            }

            UniAlarmMessageInfo info = new UniAlarmMessageInfo();
            info.setDeviceId(deviceId);

            if (msgJsonObject.has("msgType")) {
                info.setAlarmMessageType(msgJsonObject.getString("msgType"));
            }
            if (msgJsonObject.has("msgId")) {
                info.setId(Long.valueOf(msgJsonObject.getString("msgId")));
            }
            String time = "";
            if (msgJsonObject.has("msgDeviceTime")) {
                SimpleDateFormat sdf = TimeUtils.getDateFormatWithUS("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                // msgDeviceTime is in seconds, and multiplying by 1000L as a long gives
                // milliseconds; for example "60" becomes 60000. The value is formatted as UTC text
                // and then parsed back through TimeUtils.
                time = sdf.format(new Date(Long.valueOf(msgJsonObject.getString("msgDeviceTime")) * 1000L));
                Date date = TimeUtils.stringToDate(time, "yyyy-MM-dd HH:mm:ss");
                info.setTime(date.getTime());
            }

            if (msgJsonObject.has("alert")) {
                info.setHasAlert(msgJsonObject.has("alert"));

                JSONObject alertJson = msgJsonObject.getJSONObject("alert");
                if (alertJson.has("launch-image")) {
                    info.setAlertLaunchImage(alertJson.getString("launch-image"));
                }
                if (alertJson.has("body")) {
                    info.setAlertBody(alertJson.getString("body"));
                }
            }

            boolean isOnLine = false;
            // This branch is taken only for offline, so the state written is "false". An AP
            // "online" message falls through to the general branch below.
            if (isApOnLineOffLineMsg && "offline".equalsIgnoreCase(msgType)) {
                isOnLine = ("online".equalsIgnoreCase(msgType));
                ProviderManager.getDeviceProvider().updateOnlineState(deviceId, String.valueOf(isOnLine));
            } else if (isOnlineOrOfflineState(msgType)) {
                updateDeviceOnlineState(deviceId, msgType, channelId, msgJsonObject.toString());
            }

            // The event goes out for any message that reached this point, and types other than
            // online/offline report "false".
            isOnLine = ("online".equalsIgnoreCase(msgType));
            Bundle extras = new Bundle();
            extras.putString("deviceId", deviceId);
            extras.putString("isOnlineStr", String.valueOf(isOnLine));
            DMSSCommonEvent commonEvent = new DMSSCommonEvent(DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION);
            commonEvent.setBundle(extras);
            EventBus.getDefault().post(commonEvent);

            // Unlike the checks above, this match is case-sensitive, so "OFFLINE" updates state
            // but shows no notification. A non-empty cloud token is also required.
            if ("offline".equals(msgType)) {
                if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getCloudToken())) {
                    showOfflineNotification(context, extras, time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private boolean isOnlineOrOfflineState(String msgType) {
        return ("offline".equalsIgnoreCase(msgType)
                || "online".equalsIgnoreCase(msgType));
    }

    /**
     * Devices with 0 or 1 channels take the state straight from the message. For multi-channel
     * devices, only a device-wide message (channelId -1) changes the state, which is then also
     * saved in the background; a message carrying a channel id changes nothing.
     */
    private void updateDeviceOnlineState(final String deviceId, String msgType, int channelId, String msgjson) {
        int count = ProviderManager.getDeviceProvider().getDeviceInfo(deviceId).getChannelCount();

        if (("online".equalsIgnoreCase(msgType) || "offline".equalsIgnoreCase(msgType))
                && (count == 1 || count == 0)) {
            boolean isOnLine = ("online".equalsIgnoreCase(msgType));
            ProviderManager.getDeviceProvider().updateOnlineState(deviceId, String.valueOf(isOnLine));
        } else if (("online".equalsIgnoreCase(msgType) || "offline".equalsIgnoreCase(msgType))) {
            if (channelId == -1) {
                boolean isOnLine = ("online".equalsIgnoreCase(msgType));
                ProviderManager.getDeviceProvider().updateOnlineState(deviceId, String.valueOf(isOnLine));
                updateDeviceStateAsync(deviceId, String.valueOf(isOnLine));
            }
        }
    }

    /**
     * Each save runs on a new thread so the caller is not blocked. No order is kept between
     * successive saves for the same device.
     */
    private void updateDeviceStateAsync(final String deviceId, final String isOnline) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProviderManager.getDeviceProvider().saveOnlineState(deviceId, isOnline);
            }
        }).start();
    }

    /**
     * The intent names the AlarmReceiver explicitly by package and class. The notification title
     * and channel id are both the channel prefix plus "Alarm".
     */
    private void showOfflineNotification(Context context, Bundle extras, String time) {
        String deviceId = extras.getString("deviceId");
        Intent intent = new Intent("push_alarm");
        intent.setComponent(new ComponentName("com.mm.android.direct.gdmssphone", "com.mm.android.base.devicemain.AlarmReceiver"));
        intent.putExtra("msg", "alarm");

        String title = UIUtility.getChannelPrefix(context) + "Alarm";
        String id = UIUtility.getChannelPrefix(context) + "Alarm";
        NotificationExtKt.showNotification(context, "offline", deviceId, intent, UIUtility.getNotificationSmallIcon(context), title, id);
    }
}
