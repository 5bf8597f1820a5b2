package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.mm.android.deviceaddbase.constract.WiredStep1Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The cable step: the phone must be on a Wi-Fi (the device's LAN) before the device is looked
 * for; while it is not, a network change is reported to the page's handler (what 1).
 */
public class WiredStep1Presenter<T extends WiredStep1Constract.View> extends BasePresenter<T> implements WiredStep1Constract.Presenter {

    private NetworkChangeReceiver receiver;

    public WiredStep1Presenter(T view) {
        super(view);
    }

    @Override
    public boolean checkWiredConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void listenNetworkChange(final Context activity, final Handler handler) {
        if (receiver != null) {
            return;
        }
        receiver = new NetworkChangeReceiver();
        receiver.setNetworkChangeListener(new NetworkChangeReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChange() {
                if (checkWiredConnected(activity)) {
                    activity.getApplicationContext().unregisterReceiver(receiver);
                    receiver = null;
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        });
        activity.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void startWiredConfig() {
        AddDeviceModel.getInstance().setSettingNetConfigWay(AddDeviceModel.CONFIG_TYPE_WIRED);
    }
}
