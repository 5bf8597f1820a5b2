package com.mm.android.deviceaddbase.dispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;

/**
 * While the add flow runs, keeps the app's traffic on the Wi-Fi when the phone sits on the
 * device's hotspot (the SoftAP way), whatever the network changes the phone makes.
 */
public class BindWifiDispatcher extends BroadcastReceiver {

    private final Context context;
    private boolean registered;

    public BindWifiDispatcher(Context context) {
        this.context = context;
    }

    public void register() {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AddDeviceModel.getInstance().isApMode()) {
            WifiHelper.bindWifiNetwork(context);
        }
    }
}
