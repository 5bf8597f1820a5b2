package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.VideoEncryptionConstract;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * A cloud device's video encryption: on or off (the device's encrypt mode) and its password,
 * which the cloud checks, changes or resets.
 */
public class VideoEncryptionPresenter<T extends VideoEncryptionConstract.View> extends CloudSettingPresenter<T> implements VideoEncryptionConstract.Presenter {
    public VideoEncryptionPresenter(T view) {
        super(view);
    }

    private DeviceEntity entity() {
        return device.getCloudDevice();
    }

    @Override
    public void refreshEncryptionState() {
        boolean on = entity() != null && entity().getEncryptMode() == 1;
        mView.get().setEncryptionEnabled(on);
        Bundle bundle = new Bundle();
        bundle.putInt("encryptMode", on ? 1 : 0);
        mView.get().showEncryptionState(bundle);
    }

    private void setMode(final int mode) {
        cloud(() -> ProviderManager.getSaasService().setDeviceSecurityCode(sn(), channel(), "encryptMode", String.valueOf(mode), "", TIMEOUT),
                (error, done) -> {
                    if (error == 0) {
                        entity().setEncryptMode(mode);
                    }
                    mView.get().showEncryptionResult(error == 0, error == 0 ? "" : errorText(error));
                    refreshEncryptionState();
                });
    }

    private String errorText(int error) {
        return ProviderManager.getDMSSMainProvider().getErrorDescription(mView.get().getContextInfo(), error, "");
    }

    @Override
    public void enableEncryption() {
        setMode(1);
    }

    @Override
    public void disableEncryption() {
        setMode(0);
    }

    @Override
    public void queryEncryptionState(String password) {
        verifyEncryptionPassword(password);
    }

    @Override
    public void verifyEncryptionPassword(final String password) {
        cloud(() -> ProviderManager.getSaasService().queryVerifyEncryptInfo(sn(), password, TIMEOUT), (error, info) -> {
            if (error == 0) {
                mView.get().showEncryptionResult(true, "");
            } else {
                mView.get().showPasswordError(errorText(error));
            }
        });
    }

    @Override
    public void resetEncryptionPassword(final String newPassword) {
        cloud(() -> ProviderManager.getSaasService().modifyDevicePassword(sn(), newPassword, "", TIMEOUT),
                (error, done) -> mView.get().showEncryptionResult(error == 0, error == 0 ? "" : errorText(error)));
    }

    @Override
    public void modifyEncryptionPassword(final String oldPassword, final String newPassword) {
        cloud(() -> ProviderManager.getSaasService().setDeviceSecurityCode(sn(), channel(), "password", oldPassword, newPassword, TIMEOUT),
                (error, done) -> {
                    if (error == 0) {
                        mView.get().showEncryptionResult(true, "");
                    } else {
                        mView.get().showPasswordError(errorText(error));
                    }
                });
    }
}
