/*
 * Converts a firmware upgrade result push into two event bus posts. The class is a lazily created
 * singleton. handleMessage acts only on the four upgrade success or failure types, and only when
 * the payload names a device serial and a channel.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.direct.gdmssphone.baseclass.MessageEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeMessageCenter implements IDataCenter {
    private static UpgradeMessageCenter instance;

    public static synchronized UpgradeMessageCenter getInstance() {
        if (instance == null){
            instance = new UpgradeMessageCenter();
        }
        return instance;
    }

    @Override
    public void handleMessage(Context context, String jsonStr, int... ids) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String upgradeState = jsonObject.optString("msgType");
            // Compared by enum name, ignoring case; any other msgType does nothing, including the
            // "" that optString returns for a missing key.
            if (UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(upgradeState) || UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(upgradeState)
                    || UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(upgradeState) || UniAlarmMessageType.accessUpgradeFail.name().equalsIgnoreCase(upgradeState)){
                String devSN = jsonObject.optString("did");
                String channelNum = jsonObject.optString("cid");
                // optString gives "" for a missing did or cid, so either one being absent drops
                // the message. upgradeState can't be empty here, because it has already matched
                // one of the names.
                if(TextUtils.isEmpty(devSN) || TextUtils.isEmpty(channelNum) || TextUtils.isEmpty(upgradeState)) {
                    return;
                }
               Bundle bundle = new Bundle();
                bundle.putString("upgradeState",upgradeState);
                bundle.putString("devSN",devSN);
                bundle.putString("channelNum",channelNum);
                // The same bundle goes into both events: a SettingsEvent named upgradeComplete,
                // then a DMSSCommonEvent of type DEVICE_CLOUD_UPGRAD, posted in that order.
                MessageEvent event = new SettingsEvent(bundle);
                event.setEventName("upgradeComplete");
                EventBus.getDefault().post(event);
                DMSSCommonEvent commonEvent = new DMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD);
                commonEvent.setBundle(bundle);
                EventBus.getDefault().post(commonEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
