/*
 * Keeps the white light's switch and mode in two fields, which the view changes one at a time and
 * loadWhitelightConfig shows. Nothing reaches the cloud until saveWhitelightConfig sends both in
 * one call. The fields start as off and 0, since nothing here reads the device's current setting.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.WhitelightConfigConstract;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * A cloud camera's white light: on or off and its mode (0 steady, 1 flashing), saved together.
 */
public class WhitelightConfigPresenter<T extends WhitelightConfigConstract.View> extends CloudSettingPresenter<T> implements WhitelightConfigConstract.Presenter {
    private boolean enabled;
    private int mode;

    public WhitelightConfigPresenter(T view) {
        super(view);
    }

    @Override
    public void loadWhitelightConfig() {
        mView.get().setWhitelightEnabled(enabled);
        mView.get().showWhitelightMode(mode);
    }

    @Override
    public void setWhitelightSwitch(boolean checked) {
        enabled = checked;
        mView.get().setWhitelightEnabled(enabled);
    }

    @Override
    public void setWhitelightMode(int whiteLightMode) {
        mode = whiteLightMode;
        mView.get().showWhitelightMode(mode);
    }

    @Override
    public int getWhitelightMode() {
        return mode;
    }

    @Override
    public void saveWhitelightConfig() {
        mView.get().showWhitelightLoading();
        // The mode goes into the key text, so mode 1 sends whiteLight:1, with the switch passed as
        // a separate flag.
        cloud(() -> ProviderManager.getSaasService().setDeviceSmartLight(sn(), channel(), "whiteLight:" + mode, enabled, TIMEOUT),
                (error, done) -> {
                    // The call's result value is not looked at; only the error code decides
                    // between saved and failed.
                    if (error == 0) {
                        mView.get().onWhitelightSaved();
                    } else {
                        mView.get().onWhitelightError();
                    }
                });
    }
}
