package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAboutRingToneConstract;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

/**
 * The rings a door station ("devSN") can play when called, read from the cloud (the one in use is
 * checked); a tapped ring is played on the station once, Save makes the checked one the station's
 * ring and closes the screen. setDeviceRingtone's last argument says which: "play" or "set".
 */
public class DeviceAboutRingTonePresenter<T extends DeviceAboutRingToneConstract.View> extends DeviceWifiCloudPresenter<T> implements DeviceAboutRingToneConstract.Presenter {
    static final String PLAY = "play";
    static final String SET = "set";
    private String deviceSn;

    public DeviceAboutRingTonePresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        deviceSn = intent.getStringExtra("devSN");
    }

    @Override
    public void loadRingTones() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        cloud(() -> ProviderManager.getSaasService().queryRingsList(deviceSn, TIMEOUT), (error, rings) -> {
            if (error != 0) {
                mView.get().showToastInfo(R.string.device_function_common_load_fail);
            }
            mView.get().showRingToneList(rings != null ? new ArrayList<>(rings) : new ArrayList<RingsInfo>());
        });
    }

    @Override
    public void play(final int index) {
        cloud(() -> ProviderManager.getSaasService().setDeviceRingtone(deviceSn, "", String.valueOf(index), PLAY, TIMEOUT), (error, done) -> {
            if (error != 0 || !Boolean.TRUE.equals(done)) {
                mView.get().showToastInfo(R.string.device_function_control_failed);
            }
        });
    }

    @Override
    public void selectRingTone(final int index) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        cloud(() -> ProviderManager.getSaasService().setDeviceRingtone(deviceSn, "", String.valueOf(index), SET, TIMEOUT), (error, done) -> {
            if (error == 0 && Boolean.TRUE.equals(done)) {
                mView.get().onPlayFinished();
            } else {
                mView.get().showToastInfo(R.string.device_function_control_failed);
            }
        });
    }
}
