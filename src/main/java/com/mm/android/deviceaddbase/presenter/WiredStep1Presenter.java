/*
 * Decides when to run a LAN search for the device whose serial AddDeviceModel holds, and reports
 * the result to a Handler the page supplies. listenNetworkChange either searches at once or
 * registers a one-shot connectivity receiver that starts the search later. searchDevice runs the
 * blocking search on a new thread and stores any found address in the AddDeviceModel singleton
 * before signalling. startWiredConfig only records the chosen config way in that same singleton.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.WiredStep1Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

/**
 * The cable step: once the phone is on a Wi-Fi (the LAN the device is cabled to) the device is
 * looked for there; the page's handler gets what 0 when it answers (its address is kept for the
 * detail page) and 1 when it does not. Without a Wi-Fi yet, the search waits for the network to
 * change.
 */
public class WiredStep1Presenter<T extends WiredStep1Constract.View> extends BasePresenter<T> implements WiredStep1Constract.Presenter {

    /**
     * Handed to AddDeviceModel.searchDevice as its second argument on every search.
     */
    private static final int SEARCH_TIME = 5000;
    /**
     * Non-null only while waiting for a network change, so it also guards against registering a
     * second receiver; the callback clears it after unregistering.
     */
    private NetworkChangeReceiver receiver;

    public WiredStep1Presenter(T view) {
        super(view);
    }

    /**
     * True only when there is an active network that is connected and of type TYPE_WIFI; mobile
     * data or no network gives false.
     */
    @Override
    public boolean checkWiredConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Three outcomes: already on Wi-Fi, so search now; a receiver is already waiting, so do
     * nothing; otherwise register one. The receiver sits on the application context, so it
     * outlives the page and is unregistered from that same context before searching, after which a
     * later call can register again.
     */
    @Override
    public void listenNetworkChange(final Context activity, final Handler handler) {
        if (checkWiredConnected(activity)) {
            searchDevice(handler);
            return;
        }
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
                    searchDevice(handler);
                }
            }
        });
        activity.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The serial is read on the calling thread before the worker starts. The IP is written to
     * AddDeviceModel before the message is sent, so the handler can read it as soon as the message
     * arrives on the handler's own thread.
     */
    private void searchDevice(final Handler handler) {
        final String sn = AddDeviceModel.getInstance().getSn();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DEVICE_NET_INFO_EX found = AddDeviceModel.searchDevice(sn, SEARCH_TIME);
                if (found != null) {
                    AddDeviceModel.getInstance().setIp(StringUtility.byteArray2String(found.szIP));
                }
                handler.obtainMessage(found != null ? 0 : 1).sendToTarget();
            }
        }).start();
    }

    /**
     * Only records the wired config way; no search or navigation happens here.
     */
    @Override
    public void startWiredConfig() {
        AddDeviceModel.getInstance().setSettingNetConfigWay(AddDeviceModel.CONFIG_TYPE_WIRED);
    }
}
