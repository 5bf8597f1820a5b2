/*
 * Reads the arm state from the view's device entity, then writes changes through the parent's
 * cloud helper. That helper runs the call on a new thread and answers on the main thread only
 * while the view is active, with error 0 meaning success. defenceEnabled is the state shown, and
 * it changes only on success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DefenceSettingConstract;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Arms (defence on) or disarms a cloud alarm device's zones.
 */
public class DefenceSettingPresenter<T extends DefenceSettingConstract.View> extends CloudSettingPresenter<T> implements DefenceSettingConstract.Presenter {
    private boolean defenceEnabled;

    public DefenceSettingPresenter(T view) {
        super(view);
    }

    @Override
    public void loadDefenceSetting() {
        // The view's entity is used here, not the presenter's device field.
        DeviceEntity entity = mView.get().getDevice();
        // Only the value 1 counts as armed, and a null entity counts as disarmed.
        defenceEnabled = entity != null && entity.getAllDefence() == 1;
        mView.get().showDefenceSwitch(defenceEnabled);
        mView.get().showSelectedMode(mView.get().getDefenceMode());
    }

    @Override
    public void saveDefenceSwitch(final boolean isEnable) {
        // The serial falls back to the device's IP when it has no cloud device, and the channel is
        // never below 0.
        cloud(() -> ProviderManager.getSaasService().setDeviceDefenceMode(sn(), channel(), isEnable ? "on" : "off", TIMEOUT),
                (error, done) -> {
                    // On success both the presenter's flag and the view's entity take the new
                    // state.
                    if (error == 0) {
                        defenceEnabled = isEnable;
                        DeviceEntity entity = mView.get().getDevice();
                        if (entity != null) {
                            entity.setAllDefence(isEnable ? 1 : 0);
                        }
                    } else {
                        mView.get().showToastInfo(com.mm.android.devicemodule.R.string.common_msg_save_cfg_failed, 0);
                    }
                    // The switch is redrawn either way, so a failed save puts it back to the last
                    // confirmed state.
                    mView.get().showDefenceSwitch(defenceEnabled);
                });
    }

    @Override
    public boolean isDefenceEnabled() {
        return defenceEnabled;
    }
}
