/*
 * Turns a siren or light push into a common event that carries its msgType and did. The class is a
 * lazily created singleton, obtained through a synchronized getInstance.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SirenLightMessageCenter implements IDataCenter {
    private static volatile SirenLightMessageCenter instance;

    public static synchronized SirenLightMessageCenter getInstance() {
        if (instance == null){
            instance = new SirenLightMessageCenter();
        }
        return instance;
    }

    @Override
    public void handleMessage(Context context, String msg, int... ids) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String msgType = jsonObject.has("msgType")?jsonObject.getString("msgType"):"";
            // Missing keys become empty strings and the event is still sent; only unparsable JSON
            // stops it.
            String deviceSN = jsonObject.has("did")?jsonObject.getString("did"):"";
            Bundle data = new Bundle();
            data.putString("msgType",msgType);
            data.putString("did",deviceSN);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED,data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
