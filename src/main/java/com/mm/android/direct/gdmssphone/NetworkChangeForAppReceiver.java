package com.mm.android.direct.gdmssphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.LogHelper;

/**
 * Registered by MyApplication for Wi-Fi and connectivity changes. Each change of the active
 * network ("wifi", "mobile" or "none") is posted as a NetworkChangeEvent, and the tip about
 * downloading over a mobile network is armed again for the new network.
 */
public class NetworkChangeForAppReceiver extends BroadcastReceiver {

    private String lastType;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        String type;
        if (info == null || !info.isConnected()) {
            type = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        } else {
            type = "mobile";
        }
        if (type.equals(lastType)) {
            return;
        }
        lastType = type;
        LogHelper.d("network", "network changed to " + type, null);
        NetworkChangeEvent.mIsShowDownloadNetworkTip = true;
        new NetworkChangeEvent(type).notifyEvent();
    }
}
