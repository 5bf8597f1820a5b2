package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiPwdWaitConstract;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * After a cloud device ("deviceSN") was told to join a network ("targetSSID"): asks the cloud every
 * few seconds which network the device is on until it reports that one (showWaitProgress, then
 * showWaitTimeout: the screen ends with its success code) or the time is up (showWaitFailed).
 */
public class DeviceWifiPwdWaitPresenter<T extends DeviceWifiPwdWaitConstract.View> extends DeviceWifiCloudPresenter<T> implements DeviceWifiPwdWaitConstract.Presenter {
    static final long POLL_MILLIS = 3000;
    static final long WAIT_MILLIS = 60000;

    private String targetSsid;
    private String deviceSn;
    private long startedAt;
    private boolean waiting;

    public DeviceWifiPwdWaitPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        targetSsid = intent.getStringExtra("targetSSID");
        deviceSn = intent.getStringExtra("deviceSN");
    }

    @Override
    public void startWaiting() {
        waiting = true;
        startedAt = System.currentTimeMillis();
        poll();
    }

    private void poll() {
        if (!waiting) {
            return;
        }
        cloud(() -> ProviderManager.getSaasService().queryCurrentWifiInfo(deviceSn, TIMEOUT), (error, wifi) -> {
            if (!waiting) {
                return;
            }
            if (error == 0 && joined(wifi)) {
                waiting = false;
                mView.get().showWaitProgress();
                mView.get().showWaitTimeout();
            } else if (System.currentTimeMillis() - startedAt >= WAIT_MILLIS) {
                mView.get().showWaitFailed();
            } else {
                handler.postDelayed(this::poll, POLL_MILLIS);
            }
        });
    }

    private boolean joined(CurWifiInfo wifi) {
        return wifi != null && wifi.isLinkEnable() && targetSsid != null && targetSsid.equals(wifi.getSSID());
    }

    @Override
    public void cancelWaiting() {
        waiting = false;
        handler.removeCallbacksAndMessages(null);
    }
}
