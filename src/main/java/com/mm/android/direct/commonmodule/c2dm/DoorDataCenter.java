/*
 * Handles door-station pushes. It parses a "::"-separated message with an optional JSON tail into
 * a PushMsgHolder, stores a record of it in shared preferences, and raises a notification or call
 * screen. parseMessageHolder resets and sets the two flags on the singleton. buildMessageRecord,
 * dispatchAlarmPush and notifyAlarmUi then read those flags and the inherited msgHolder, so they
 * match a message only if parseMessageHolder last ran for that message. Call-type messages take a
 * path chosen by the app process importance, and others open the call activity with "open" set.
 * Both display paths end by resetting the app push state.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可视对讲报警以及呼叫来电的数据中心
 */

public class DoorDataCenter extends BaseDataCenter {
    /**
     * Both flags live on the singleton and carry over between messages. Both are reset at the
     * start of each parseMessageHolder.
     */
    private boolean isNoAnswerCall = false;
    /**
     * When true, buildMessageRecord appends four extra fields to local records and may update the
     * stored device port. Any one of SupportPaas, LockNum, TCPPort or IsEncryptedStream in
     * EventDetail sets it.
     */
    private boolean hasExtraDeviceInfo = false;

    // 1: 未找到本应用进程; 3: importance为后台/服务/前台服务/可见; 2: 其它
    private int getProcessImportanceState(Context mContext) {
        // A null process list, or no process whose name ends with the package name, gives 1. Only
        // the first matching process is checked.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        if (appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess.processName.endsWith(mContext.getPackageName())) {
                    LogHelper.d("C2DM", "Door processName=" + appProcess.processName + ",importance=" + appProcess.importance, null);
                    // Importance values not listed here, such as IMPORTANCE_FOREGROUND, reach
                    // default and give 2. The four listed values break out of the switch and give
                    // 3.
                    switch (appProcess.importance) {
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE:
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                            break;
                        default:
                            return 2;
                    }
                    return 3;
                }
            }
        }
        return 1;
    }

    private static DoorDataCenter instance;

    /**
     * Lazy singleton guarded by the class lock on every call, so every caller shares the two flags
     * above.
     */
    public static synchronized DoorDataCenter getInstance() {
        if (instance == null) {
            instance = new DoorDataCenter();
        }

        return instance;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showAlarmNotification(Context context, String title, Intent intent, boolean isVto, String msg) {
        String alarmTypeStr = msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")
                ? StringUtility.getAlarmStringByType(context, msgHolder.mSenseMethod)
                : StringUtility.getAlarmStringByType(context, msgHolder.mStrAlarmType);
        String deviceName = msgHolder.mStrDevName;
        String text = title + "\n" + msgHolder.mStrDateTime;
        String notificationChannelId = isVto ? UIUtility.getChannelPrefix(context) + "VTO" : UIUtility.getChannelPrefix(context) + "Alarm";
        String notificationChannelName = isVto ? UIUtility.getChannelPrefix(context) + "VTO" : UIUtility.getChannelPrefix(context) + "Alarm";
        int smallRes = UIUtility.getNotificationSmallIcon(context);
        NotificationExtKt.showNotification(context, deviceName, text, intent, smallRes, notificationChannelId, notificationChannelName, isVto);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showAlarmNotificationAndLaunch(Context context, String title, Intent intent, boolean isVto, String msg) {
        String alarmTypeStr = msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")
                ? StringUtility.getAlarmStringByType(context, msgHolder.mSenseMethod)
                : StringUtility.getAlarmStringByType(context, msgHolder.mStrAlarmType);
        String deviceName = msgHolder.mStrDevName;
        String text = title + "\n" + msgHolder.mStrDateTime;
        String notificationChannelId = isVto ? UIUtility.getChannelPrefix(context) + "VTO" : UIUtility.getChannelPrefix(context) + "Alarm";
        String notificationChannelName = isVto ? UIUtility.getChannelPrefix(context) + "VTO" : UIUtility.getChannelPrefix(context) + "Alarm";
        int smallRes = UIUtility.getNotificationSmallIcon(context);
        NotificationExtKt.showNotification(context, deviceName, text, intent, smallRes, notificationChannelId, notificationChannelName, isVto);
        context.startActivity(intent);
    }

    @Override
    protected void dispatchAlarmPush(Context context, String msg) {
        String senseMethod = msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")
                ? msgHolder.mSenseMethod : msgHolder.mStrAlarmType;
        String title = StringUtility.getAlarmStringByType(context, senseMethod) + " " + msgHolder.mStrDevName;

        if (isNoAnswerCall) {
            Intent intent;
            // States 1 and 3 build the same call intent and both show and launch it. State 2 hands
            // the call to the in-app handler when device calls are supported and the user is
            // logged in, and otherwise navigates by route. Any other value does nothing.
            int processState = getProcessImportanceState(context);
            switch (processState) {
                case 1:
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("source", 8);
                    intent.putExtra("type", true);
                    intent.putExtra("msg", msg);
                    intent.putExtra("NoAnswerCall", true);
                    intent.putExtra("status_background", true);
                    intent.putExtra("msg_notify_time", System.currentTimeMillis());
                    intent.putExtra("vto_push_flag", true);
                    intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getCallActivityClass());
                    showAlarmNotificationAndLaunch(context, title, intent, true, msg);
                    break;
                case 2:
                    if (ProviderManager.getDMSSCompatibleProvider().isDeviceCallSupported()
                            && ProviderManager.getDMSSCompatibleProvider().isLoggedIn()) {
                        // The handler gets msg in a bundle with position "5" and the VTO flag; no
                        // notification is shown on this path.
                        Bundle bundle = new Bundle();
                        bundle.putString("position","5");
                        bundle.putString("msg", msg);
                        bundle.putBoolean("vto_push_flag", true);
                        ProviderManager.getDMSSCompatibleProvider().sendCallMessage(null, bundle);
                    } else {
                        // This fallback route passes the same source, type, msg and NoAnswerCall
                        // values as the intents, but without the background and time extras.
                        Postcard postCard = ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity");
                        postCard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        postCard.withInt("source", 8);
                        postCard.withBoolean("type", true);
                        postCard.withString("msg", msg);
                        postCard.withBoolean("NoAnswerCall", true);
                        postCard.navigation();
                    }
                    break;
                case 3:
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("source", 8);
                    intent.putExtra("type", true);
                    intent.putExtra("msg", msg);
                    intent.putExtra("NoAnswerCall", true);
                    intent.putExtra("status_background", true);
                    intent.putExtra("msg_notify_time", System.currentTimeMillis());
                    intent.putExtra("vto_push_flag", true);
                    intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getCallActivityClass());
                    showAlarmNotificationAndLaunch(context, title, intent, true, msg);
                    break;
                default:
                    break;
            }
        } else {
            // Non-call alarms open the call activity with "open" true and NoAnswerCall false, on
            // the Alarm channel instead of the VTO one.
            Intent intent;
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("source", 8);
            intent.putExtra("type", true);
            intent.putExtra("msg", msg);
            intent.putExtra("NoAnswerCall", false);
            intent.putExtra("open", true);
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getCallActivityClass());
            showAlarmNotificationAndLaunch(context, title, intent, false, msg);
        }

        // Any push state other than 0 or 2 is reset to 0; for example 1 becomes 0, while 2 is
        // kept.
        int pushState = ProviderManager.getAppProvider().getPushState();
        if (pushState != 0
                && pushState != 2) {
            ProviderManager.getAppProvider().setPushState(0);
        }
    }

    @Override
    protected String buildMessageRecord(Context context) {
        SharedPreferences pushMessages = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        int last = pushMessages.getInt("last", 0);
        SharedPreferences.Editor pm = pushMessages.edit();

        // The third field is the alarm string for ProfileAlarmTransmit types and otherwise the
        // literal "call".
        String senseMethod = msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")
                ? StringUtility.getAlarmStringByType(context, msgHolder.mSenseMethod) : "call";

        String value;
        // 对应值之间用::连接
        if (msgHolder.mIsCloud) {
            value = last + "::"
                    + msgHolder.mStrAlarmType + "::"
                    + senseMethod + "::"
                    + msgHolder.mDeviceId + "::"
                    + msgHolder.mCallID + "::"
                    + msgHolder.mTarget + "::"
                    + msgHolder.mStrDateTime + "::"
                    + 0 + "::"
                    + (msgHolder.mIsCloud ? "true" : "false");
        } else {
            value = last + "::"
                    + msgHolder.mStrAlarmType + "::"
                    + senseMethod + "::"
                    + msgHolder.mDeviceId + "::"
                    + msgHolder.mCallID + "::"
                    + msgHolder.mTarget + "::"
                    + msgHolder.mStrDateTime + "::"
                    + 0 + "::"
                    + 0;
        }

        // Extra fields go only on local records, giving thirteen fields: support flag, lock
        // number, TCP port and encrypted flag.
        if (hasExtraDeviceInfo && !msgHolder.mIsCloud) {
            value += "::"
                    + (msgHolder.supportPass ? "true" : "false") + "::"
                    + msgHolder.mLockNum + "::"
                    + msgHolder.mTcpPort + "::"
                    + (msgHolder.isEncryptedStream ? "true" : "false");

            // The stored port is updated only when a port was sent (not -1) and the device id is
            // below 1000000.
            if (msgHolder.mTcpPort != -1 && msgHolder.mDeviceId < 1000000) {
                DeviceManager.instance().updateDevicePort(msgHolder.mDeviceId, msgHolder.mTcpPort);
            }
        }

        pm.putString(String.valueOf(last), value);

        ++last;
        // When this is the first record (last went from 0 to 1), "first" is set to 0.
        if (last == 1) {
            pm.putInt("first", 0);
        }
        pm.putInt("last", last);

        // Edits are committed only for a logged-in user and a device id below 1000000. Otherwise
        // the editor is dropped and neither the record nor the new index is stored, so the next
        // message reuses the same index.
        if (ProviderManager.getDMSSCompatibleProvider().isLoggedIn() && msgHolder.mDeviceId < 1000000) {
            pm.commit();
        }
        // kept with the push messages too, the record as its text (the door message lists read it)
        msgHolder.mParseMsg = value;
        saveMessage();
        return value;
    }

    @Override
    protected PushMsgHolder parseMessageHolder(String msgValue) {
        isNoAnswerCall = false;
        hasExtraDeviceInfo = false;
        Device deviceInfo;
        PushMsgHolder messageHolder = new PushMsgHolder();

        String[] messages = msgValue.split("::\\|\\|");
        String[] values = messages[0].split("::");

        messageHolder.mStrDevName = values[0]; // 设备名称
        messageHolder.mStrUID = values[1]; // 设备UID
        messageHolder.mStrChnNum = values[2]; // 通道号
        messageHolder.mStrAlarmType = values[3]; // 报警类型
        messageHolder.mStrDateTime = values[4]; // 报警时间
        // The device is looked up by UID in the device manager first, then by serial number in the
        // account's device table.
        deviceInfo = DeviceManager.instance().getDeviceByUID(messageHolder.mStrUID);
        if (deviceInfo == null) {
            DeviceDao deviceDao =
                    DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getApiAccountCustomProvider().getUsername(3));
            deviceInfo = deviceDao.getDeviceBySN(messageHolder.mStrUID).toDevice();
        }

        // Only devices of type 1 or 4 are accepted; any other type, or no device, leaves mIsBelong
        // false. The stored device name replaces the one in the message.
        if (deviceInfo != null && (deviceInfo.getType() == 1 || deviceInfo.getType() == 4)) {
            messageHolder.mIsBelong = true;
            messageHolder.mBelongType = deviceInfo.getType();
            messageHolder.mDeviceId = deviceInfo.getId();
            messageHolder.mStrDevName = deviceInfo.getDeviceName();
            // With a JSON tail, call details come from EventDetail. getJSONObject throws when
            // EventDetail is missing or not an object, and the catch then marks the message as not
            // belonging.
            if (messages.length == 2) {
                try {
                    JSONObject oldMsgJsObject = new JSONObject(messages[1]);
                    JSONObject jsonObject = oldMsgJsObject.getJSONObject("EventDetail");
                    if (jsonObject != null) {
                        if (messageHolder.mStrAlarmType.equals("NoAnswerCall")) {
                            isNoAnswerCall = true;
                            // The call id comes from "CallId" or, failing that, "CallID"; if
                            // neither key exists, mCallID is not set here.
                            messageHolder.mTarget = values[5];
                            if (jsonObject.has("CallId")) {
                                messageHolder.mCallID = jsonObject.getString("CallId");
                            } else if (jsonObject.has("CallID")) {
                                messageHolder.mCallID = jsonObject.getString("CallID");
                            }
                        } else if (messageHolder.mStrAlarmType.equals("CallNoAnswered")) {
                            isNoAnswerCall = true;
                            messageHolder.mTarget = "NULL";
                            if (jsonObject.has("CallId")) {
                                messageHolder.mCallID = jsonObject.getString("CallId");
                            } else if (jsonObject.has("CallID")) {
                                messageHolder.mCallID = jsonObject.getString("CallID");
                            }
                        } else if (messageHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
                            messageHolder.mSenseMethod = jsonObject.getString("SenseMethod");
                        }
                        if (jsonObject.has("SupportPaas")) {
                            hasExtraDeviceInfo = true;
                            messageHolder.supportPass = jsonObject.getBoolean("SupportPaas");
                        }
                        if (jsonObject.has("LockNum")) {
                            hasExtraDeviceInfo = true;
                            messageHolder.mLockNum = jsonObject.getInt("LockNum");
                        }
                        if (jsonObject.has("TCPPort")) {
                            hasExtraDeviceInfo = true;
                            messageHolder.mTcpPort = jsonObject.getInt("TCPPort");
                        }

                        if (jsonObject.has("IsEncryptedStream")) {
                            hasExtraDeviceInfo = true;
                            messageHolder.isEncryptedStream = jsonObject.getBoolean("IsEncryptedStream");
                        }

                        if ("AnatomyTempDetectToPhone".equals(messageHolder.mStrAlarmType) && oldMsgJsObject.has("EventDetail")) {
                            messageHolder.mEventDetail = oldMsgJsObject.getString("EventDetail");
                        }
                    }
                } catch (JSONException e) {
                    messageHolder.mIsBelong = false;
                    e.printStackTrace();
                }
            } else {
                // Legacy form without JSON: "Door::SN1::1::NoAnswerCall::t::Room1::C9" gives
                // target "Room1" and call id "C9". For CallNoAnswered the call id is the sixth
                // field and the target is "NULL". A missing field throws
                // ArrayIndexOutOfBoundsException to the caller.
                if (messageHolder.mStrAlarmType.equals("NoAnswerCall")) {
                    isNoAnswerCall = true;
                    messageHolder.mTarget = values[5];
                    messageHolder.mCallID = values[6];
                } else if (messageHolder.mStrAlarmType.equals("CallNoAnswered")) {
                    isNoAnswerCall = true;
                    messageHolder.mTarget = "NULL";
                    messageHolder.mCallID = values[5];
                } else if (messageHolder.mStrAlarmType.startsWith("transfer_ProfileAlarmTransmit")) {
                    messageHolder.mSenseMethod = messageHolder.mStrAlarmType;
                }
            }

            // 判断离线状态下，设备是否需要显示
            String cloudToken = ProviderManager.getUserProvider().getCloudToken();
            // Cloud devices are kept only while a cloud token exists. In that case the cloud bell
            // and call events are also treated as calls, so they take the call path in the display
            // methods and the cloud form of the record.
            if (deviceInfo.isFromCloud()) {
                if (TextUtils.isEmpty(cloudToken)) {
                    messageHolder.mIsBelong = false;
                } else {
                    if (messageHolder.mStrAlarmType.equalsIgnoreCase("CallBellEvent")
                            || messageHolder.mStrAlarmType.equalsIgnoreCase("CallEvent")) {
                        isNoAnswerCall = true;
                    }
                    messageHolder.mIsBelong = true;
                    messageHolder.mIsCloud = true;
                }
            }
        } else {
            messageHolder.mIsBelong = false;
        }

        return messageHolder;
    }

    @Override
    protected void notifyAlarmUi(Context context, String msg) {
        String senseMethod = msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")
                ? msgHolder.mSenseMethod : msgHolder.mStrAlarmType;
        String title = StringUtility.getAlarmStringByType(context, senseMethod);

        if (isNoAnswerCall) {
            Intent intent;
            int processState = getProcessImportanceState(context);
            switch (processState) {
                case 1:
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("source", 8);
                    intent.putExtra("type", true);
                    intent.putExtra("msg", msg);
                    intent.putExtra("NoAnswerCall", true);
                    intent.putExtra("status_background", true);
                    intent.putExtra("msg_notify_time", System.currentTimeMillis());
                    intent.putExtra("vto_push_flag", true);
                    intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getCallActivityClass());
                    showAlarmNotification(context, title, intent, true, msg);
                    break;
                case 2:
                    if (ProviderManager.getDMSSCompatibleProvider().isDeviceCallSupported()
                            && ProviderManager.getDMSSCompatibleProvider().isLoggedIn()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("position","5");
                        bundle.putString("msg", msg);
                        bundle.putBoolean("vto_push_flag", true);
                        ProviderManager.getDMSSCompatibleProvider().sendCallMessage(null, bundle);
                    } else {
                        Postcard postCard = ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity");
                        postCard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        postCard.withInt("source", 8);
                        postCard.withBoolean("type", true);
                        postCard.withString("msg", msg);
                        postCard.withBoolean("NoAnswerCall", true);
                        postCard.navigation();
                    }
                    break;
                case 3:
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("source", 8);
                    intent.putExtra("type", true);
                    intent.putExtra("msg", msg);
                    intent.putExtra("NoAnswerCall", true);
                    intent.putExtra("status_background", true);
                    intent.putExtra("msg_notify_time", System.currentTimeMillis());
                    intent.putExtra("vto_push_flag", true);
                    intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getCallActivityClass());
                    showAlarmNotification(context, title, intent, true, msg);
                    break;
                default:
                    break;
            }
        } else {
            Intent intent;
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("source", 8);
                intent.putExtra("type", true);
                intent.putExtra("msg", msg);
                intent.putExtra("NoAnswerCall", false);
                intent.putExtra("open", true);
                intent.setClass(context,  ProviderManager.getDMSSCompatibleProvider().getCallActivityClass());
                showAlarmNotification(context, title, intent, false, msg);
            }

        // The same push state reset as at the end of dispatchAlarmPush.
        int pushState = ProviderManager.getAppProvider().getPushState();
        if (pushState != 0
                && pushState != 2) {
            ProviderManager.getAppProvider().setPushState(0);
        }
    }
 }
