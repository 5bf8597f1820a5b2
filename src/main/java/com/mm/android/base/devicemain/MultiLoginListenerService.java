package com.mm.android.base.devicemain;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bound by the main screen while it lives. When the cloud refuses the account's session (the
 * account signed in elsewhere, or its token expired: AuthErrorEvent), it tells the screens: the
 * "logout_by_auth_error" local broadcast for the settings pages, and ReLoginEvent "0", which sends
 * the main screen back to the login screen.
 */
public class MultiLoginListenerService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthError(AuthErrorEvent event) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("logout_by_auth_error"));
        new ReLoginEvent("0", new Bundle()).notifyEvent();
    }
}
