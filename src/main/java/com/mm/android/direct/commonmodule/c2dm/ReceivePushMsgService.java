/*
 * Firebase messaging entry point that stores refreshed tokens and routes each incoming push to one
 * of several handlers. onNewToken saves the token and, when a user is logged in, reports it with
 * SendPushIdTask, with this class as the result listener. onMessageReceived follows a fixed
 * priority. A push with a notification body is parsed as JSON and tried, in order, against the
 * google-formatted, break, system, upgrade, device-state, personal and siren/light handlers, and
 * otherwise falls through to the CCTV, door and alarm box data centers. Data-only pushes go either
 * to the system notifier or straight to those three data centers. Each path that reaches a data
 * center closes the DBHelper instance in a finally block.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.buss.task.SendPushIdTask;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivePushMsgService extends FirebaseMessagingService implements SendPushIdTask.SendPushIdListener {
    /**
     * Created with the service and handed to PersonalMessageCenter, which posts its device list
     * reload on it.
     */
    public Handler messageHandler = new Handler();

    /**
     * Copies each optional field that is present; a missing key leaves that bean property unset.
     * msgDeviceTime is read as a long and formatted by TimeUtils.long2String, so a non-numeric
     * value throws JSONException to the caller.
     */
    private AppNotificationBean buildNotificationBean(JSONObject json) throws JSONException {
        AppNotificationBean notificationBean = new AppNotificationBean();
        if (json.has("msgDeviceName")) {
            notificationBean.setMsgDeviceName(json.getString("msgDeviceName"));
        }
        if (json.has("msgDeviceId")) {
            notificationBean.setMsgDeviceId(json.getString("msgDeviceId"));
        }
        if (json.has("msgChannelId")) {
            notificationBean.setMsgChannelId(json.getString("msgChannelId"));
        }
        if (json.has("msgType")) {
            notificationBean.setMsgType(json.getString("msgType"));
        }
        if (json.has("msgDeviceTime")) {
            notificationBean.setMsgDeviceTime(TimeUtils.long2String(json.getLong("msgDeviceTime")));
        }
        if (json.has("msgNickName")) {
            notificationBean.setMsgNickName(json.getString("msgNickName"));
        }
        if (json.has("msgSensorName")) {
            notificationBean.setMsgSensorName(json.getString("msgSensorName"));
        }
        if (json.has("msgAreaName")) {
            notificationBean.setMsgAreaName(json.getString("msgAreaName"));
        }
        if (json.has("msgSensorSN")) {
            notificationBean.setMsgSensorSN(json.getString("msgSensorSN"));
        }
        return notificationBean;
    }

    /**
     * Matches the six siren, white light and search light on/off types by enum name, ignoring
     * case, and hands the raw JSON to SirenLightMessageCenter. Returns false for any other type; a
     * missing msgType becomes "" and also returns false.
     */
    private boolean handleSirenLightMessage(JSONObject jsonObject,String jsonMsg) {
        String msgType = jsonObject.has("msgType")?jsonObject.optString("msgType"):"";
        if(UniAlarmMessageType.whiteLightOn.name().equalsIgnoreCase(msgType)
                ||UniAlarmMessageType.whiteLightOff.name().equalsIgnoreCase(msgType)
                ||UniAlarmMessageType.sirenOn.name().equalsIgnoreCase(msgType)
                ||UniAlarmMessageType.sirenOff.name().equalsIgnoreCase(msgType)
                ||UniAlarmMessageType.searchLightOn.name().equalsIgnoreCase(msgType)
                ||UniAlarmMessageType.searchLightOff.name().equalsIgnoreCase(msgType)){

            SirenLightMessageCenter.getInstance().handleMessage(getApplicationContext(), jsonMsg);
            return true;
        }
        return false;
    }

    @Override
    @PageLifeEvent
    @SuppressLint("WrongThread")
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The token is stored before the login check, so it is kept even when nobody is logged in
        // and it can't be sent yet.
        SharedPreferUtility.setFcmToken(ProviderManager.getAppProvider().getAppContext(), token);
        LogHelper.i("FcmToken", "ReceivePushMsgService onNewToken", null);
        // The push id is reported only while a login token exists. SendPushIdTask gets its token
        // from PushHelper, not from the token argument.
        if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getLoginToken())) {
            SendPushIdTask pushTask = new SendPushIdTask(OEMMoudle.instance().getSenderID(),
                    PushHelper.getInstance().getPushToken(this), ProviderManager.getAppProvider().getClientId(),
                    TimeUtils.getTimeOffset(), this);
            pushTask.execute(new String[]{""});
        }
    }

    @Override
    @TargetApi(16)
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String infoMessage;
        String msgType;
        LogHelper.i("C2DM", "onMessageReceived: ", null);
        if (remoteMessage == null){
            return ;
        } else {
            // A non-empty notification body is parsed as JSON and routed here. Otherwise the data map is
            // checked for a system source, and then its "msg" entry is used.
            if(notificationBody(remoteMessage)!=null &&!"".equals(notificationBody(remoteMessage))){//通知栏消息（非透传）
                String message = notificationBody(remoteMessage);
                try {
                    LogHelper.i("MessagePlayBackAndPreview", "C2DMReceiver message 2: " + message, null);
                    JSONObject json;
                    try {
                        json = new JSONObject(message);
                        if (json.has("msg") && json.has("from") && "google".equalsIgnoreCase(json.getString("from"))){
                            String googleMsg = json.getString("msg");
                            // For example, {"from":"google","msg":"a::b"} splits into 2 parts and
                            // is handled here. A msg without "::" gives 1 part and falls through
                            // to the checks below.
                            int size = googleMsg.split("::").length;
                            if (size > 1) { //内容符合约定的格式
                                try {
                                    // All three data centers receive the same string inside one
                                    // try, so an exception in one of them stops the later ones
                                    // from running.
                                    CCTVDataCenter.getInstance().handlePushMessage(getApplicationContext(), googleMsg);
                                    DoorDataCenter.getInstance().handlePushMessage(getApplicationContext(), googleMsg);
                                    AlarmBoxDataCenter.getInstance().handlePushMessage(getApplicationContext(), googleMsg);
                                } catch (Exception ex) {
                                    LogHelper.i("C2DM", "deal push message error", null);
                                    ex.printStackTrace();
                                } finally {
                                    // Closed here, and the outer finally closes it once more as
                                    // the method unwinds.
                                    DBHelper.instance().close();
                                }
                                return;
                            }
                        }

                        // Break and system messages, like personal ones below, are handled only
                        // while a login token exists; without one they fall through to the later
                        // checks.
                        if (BreakMessageCenter.isBreakMessage(message) && !TextUtils.isEmpty(ProviderManager.getUserProvider().getLoginToken())) {
                            BreakMessageCenter.handleBreakMessage(getApplicationContext(), message);
                            return;
                        }
                        if(SystemMessageCenter.isSystemMessage(message) && !TextUtils.isEmpty(ProviderManager.getUserProvider().getLoginToken())) {
                            SystemMessageCenter.showSystemNotification(getApplicationContext(), message);
                            return;
                        }
                        if (json.has("msgType")) {
                            msgType = json.getString("msgType");
                            if ("upgrade_complete".equals(msgType) || "access_upgrade_complete".equals(msgType)) {
                                UpgradeMessageCenter.getInstance().handleMessage(getApplicationContext(), message);
                                return;
                            } else if ("online".equals(msgType) || "offline".equals(msgType)) {
                                DeviceStateMessageCenter.getInstance().handleMessage(getApplicationContext(), message);
                                return;
                            } else if ("Storage".equals(msgType)) {
                                // Storage messages are dropped without any handling.
                                return;
                            }
                        }

                        if (PersonalMessageCenter.isPersonalMessage(message) && !TextUtils.isEmpty(ProviderManager.getUserProvider().getLoginToken())) {
                            PersonalMessageCenter.handlePersonalMessage(getApplicationContext(), message, messageHandler);
                            return;
                        }

                        // A message that reaches this point must carry these five fields plus
                        // msgId. Any missing one throws JSONException, which the inner catch logs,
                        // and the message is dropped. The fields are joined with "::", e.g.
                        // "Cam::SN1::0::motion::" followed by the formatted time.
                        infoMessage = json.getString("msgDeviceName") + "::" + json.getString("msgDeviceId") + "::" + json.getString("msgChannelId") + "::" + json.getString("msgType") + "::" + TimeUtils.long2String(json.getLong("msgDeviceTime"));
                        LogHelper.i("blue", "receive msgId =" + json.getString("msgId"), null);
                        // msgId is saved as the latest cloud message id before the message is
                        // dispatched.
                        DssConfigPreferencesUtils.getInstance(getApplicationContext()).setCloudMsgID(json.getString("msgId"));

                        // The bean is built for every message but used only in the alarm box
                        // branch.
                        AppNotificationBean notificationBean = buildNotificationBean(json);
                        // Siren/light messages stop at handleSirenLightMessage. The white light
                        // off and on types also raise door light events keyed by msgDeviceId.
                        if(handleSirenLightMessage(json, message)){
                            msgType = json.optString("msgType");
                            String did = json.optString("msgDeviceId");

                            if(UniAlarmMessageType.whiteLightOff.name().equalsIgnoreCase(msgType)){
                                Bundle bundle = new Bundle();
                                bundle.putString(AppConstant.DEVICE_SN,did);
                                new MessageCenterEvent("message_door_close_flir_light",bundle).notifyEvent();
                            }
                            if(UniAlarmMessageType.whiteLightOn.name().equalsIgnoreCase(msgType)){
                                Bundle bundle = new Bundle();
                                bundle.putString(AppConstant.DEVICE_SN,did);
                                new MessageCenterEvent("message_door_lighting_flir_light",bundle).notifyEvent();
                            }
                        }else {
                            // On each data center the raw JSON is set before handlePushMessage
                            // runs on the same instance. The alarm box center also receives the
                            // prepared bean.
                            CCTVDataCenter.getInstance().setJsonMessage(message);
                            CCTVDataCenter.getInstance().handlePushMessage(getApplicationContext(), infoMessage);

                            DoorDataCenter.getInstance().setJsonMessage(message);
                            DoorDataCenter.getInstance().handlePushMessage(getApplicationContext(), infoMessage);

                            AlarmBoxDataCenter.getInstance().setJsonMessage(message);
                            AlarmBoxDataCenter.getInstance().setNotificationBean(notificationBean);
                            AlarmBoxDataCenter.getInstance().handlePushMessage(getApplicationContext(), infoMessage);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // Non-JSON exceptions from any handler end up here; JSON errors are caught by
                    // the inner block.
                    LogHelper.i("C2DM", "deal push message error2", null);
                    e.printStackTrace();
                } finally {
                    DBHelper.instance().close();
                }
            }else if(SystemMessageCenter.isSystemSource(remoteMessage)){
                LogHelper.i("C2DM", "remoteMessage.getData() -> "+new Gson().toJson(remoteMessage.getData()), null);
                SystemMessageCenter.showSystemNotification(getApplicationContext(), new Gson().toJson(remoteMessage.getData()));
            }else {//透传消息
                // Any other data-only push needs a non-empty "msg" entry, which is passed unparsed
                // to the three data centers; without one nothing happens.
                String message = remoteMessage.getData().get("msg");
                if(message!=null&&!"".equals(message)){
                try {
                    LogHelper.i("C2DM", "C2DMReceiver message : " + message, null);
                    CCTVDataCenter.getInstance().handlePushMessage(getApplicationContext(), message);
                    DoorDataCenter.getInstance().handlePushMessage(getApplicationContext(), message);
                    AlarmBoxDataCenter.getInstance().handlePushMessage(getApplicationContext(), message);
                } catch (Exception ex) {
                    LogHelper.i("C2DM", "deal push message error", null);
                    ex.printStackTrace();
                } finally {
                    DBHelper.instance().close();
                }
                }
            }
        }
    }


    /**
     * Returns null when the push has no notification part; the caller treats that like an empty
     * body.
     */
    private static String notificationBody(RemoteMessage remoteMessage) {
        return remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody();
    }

    /**
     * The result of the push id upload is ignored.
     */
    @Override
    public void onSendPushIdResult(int resultCode) {
    }
}
