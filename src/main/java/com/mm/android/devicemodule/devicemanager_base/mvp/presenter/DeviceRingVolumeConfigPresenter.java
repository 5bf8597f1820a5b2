/*
 * Keeps the doorbell serial from the intent and a cached volume. loadVolume only shows the cached
 * value and reads nothing from the cloud. setVolume sends the level through cloud() with TIMEOUT.
 * Only error 0 updates the cache; any other error shows a toast. Either way, the view is then
 * shown the cached value.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceRingVolumeConfigConstract;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The ring volume (0 - 100) of a cloud doorbell ("devSN").
 */
public class DeviceRingVolumeConfigPresenter<T extends DeviceRingVolumeConfigConstract.View> extends CloudSettingPresenter<T> implements DeviceRingVolumeConfigConstract.Presenter {
    private String deviceSn;
    /**
     * Shown until the first save succeeds, since no value is ever fetched.
     */
    private int volume = 50;

    public DeviceRingVolumeConfigPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        deviceSn = intent.getStringExtra("devSN");
    }

    @Override
    public void loadVolume() {
        mView.get().showVolume(volume);
    }

    @Override
    public void setVolume(final int volumeLevel) {
        cloud(() -> ProviderManager.getSaasService().setDeviceVolume(deviceSn, volumeLevel, TIMEOUT), (error, done) -> {
            if (error == 0) {
                volume = volumeLevel;
                mView.get().onVolumeSaved();
            } else {
                mView.get().showToastInfo(com.mm.android.devicemodule.R.string.common_msg_save_cfg_failed, 0);
            }
            // After a failed save this puts the view back to the last saved level, e.g. a failed
            // save of 80 shows 50 again.
            mView.get().showVolume(volume);
        });
    }
}
