/*
 * Tells whether the phone's active network is a connected Wi-Fi; the static check is also used by
 * the smart-config presenters.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.deviceaddbase.constract.OnlineSearchNoWifiConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The page shown instead of the LAN search while the phone is on no Wi-Fi.
 */
public class OnlineSearchNoWifiPresenter<T extends OnlineSearchNoWifiConstract.View> extends BasePresenter<T> implements OnlineSearchNoWifiConstract.Presenter {

    public OnlineSearchNoWifiPresenter(T view) {
        super(view);
    }

    @Override
    public boolean checkWifiEnabled(Context activity) {
        return isWifiConnected(activity);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false if there is no active network, if it is still connecting, or if the active
        // network is mobile data, even when Wi-Fi is switched on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
