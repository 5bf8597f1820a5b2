/*
 * Builds on CloudSettingPresenter's device, sn(), channel(), TIMEOUT and its cloud helper, whose
 * callbacks receive an error code and the call's result. Switching encryption sends the mode to
 * the cloud and, on success, mirrors it in the cached cloud device before redrawing. Password
 * actions send the password in cloud form and show either a result or a password error.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.VideoEncryptionConstract;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.StringUtils;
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
        // A missing cloud device counts as off; only mode 1 counts as on.
        boolean on = entity() != null && entity().getEncryptMode() == 1;
        mView.get().setEncryptionEnabled(on);
        Bundle bundle = new Bundle();
        // The state reaches the view twice: as the switch, and as a bundle holding 1 or 0 under
        // encryptMode.
        bundle.putInt("encryptMode", on ? 1 : 0);
        mView.get().showEncryptionState(bundle);
    }

    private void setMode(final int mode) {
        cloud(() -> ProviderManager.getSaasService().setDeviceSecurityCode(sn(), channel(), "encryptMode", String.valueOf(mode), "", TIMEOUT),
                (error, done) -> {
                    if (error == 0) {
                        // Only a success updates the cached entity, so the redraw below shows the
                        // new mode after a success and the old one after a failure.
                        entity().setEncryptMode(mode);
                    }
                    mView.get().showEncryptionResult(error == 0, error == 0 ? "" : errorText(error));
                    refreshEncryptionState();
                });
    }

    private String errorText(int error) {
        // Turns a cloud error code into text through the main provider, with an empty default.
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
        // Querying the state is the same call as verifying the password.
        verifyEncryptionPassword(password);
    }

    /** The password as the cloud keeps it (as the encryption password presenters send it). */
    private String cloudForm(String password) {
        // Both checked and new passwords go through this conversion, keyed by the device serial.
        return StringUtils.getRTSPAuthPassword(password, sn());
    }

    private String wrongPasswordText() {
        return mView.get().getContextInfo().getString(R.string.common_msg_pwd_modify_pwd_error);
    }

    @Override
    public void verifyEncryptionPassword(final String password) {
        cloud(() -> ProviderManager.getSaasService().queryVerifyEncryptInfo(sn(), cloudForm(password), TIMEOUT), (error, info) -> {
            // A call without error can still report the password invalid; that case shows the
            // wrong-password text rather than an error code's text.
            if (error == 0 && info.isValid()) {
                mView.get().showEncryptionResult(true, "");
            } else {
                mView.get().showPasswordError(error == 0 ? wrongPasswordText() : errorText(error));
            }
        });
    }

    @Override
    public void resetEncryptionPassword(final String newPassword) {
        // Stored with an empty access token, whereas modifyEncryptionPassword passes the token
        // returned by verification.
        cloud(() -> ProviderManager.getSaasService().modifyDevicePassword(sn(), cloudForm(newPassword), "", TIMEOUT),
                (error, done) -> mView.get().showEncryptionResult(error == 0, error == 0 ? "" : errorText(error)));
    }

    /** The old password is checked by the cloud; its access token lets the new one be stored (false: a wrong old one). */
    @Override
    public void modifyEncryptionPassword(final String oldPassword, final String newPassword) {
        cloud(() -> {
            VerifyEncryptInfo check = ProviderManager.getSaasService().queryVerifyEncryptInfo(sn(), cloudForm(oldPassword), TIMEOUT);
            // The && short-circuits, so an invalid old password returns false without any modify
            // call.
            return check.isValid() && ProviderManager.getSaasService().modifyDevicePassword(sn(), cloudForm(newPassword),
                    check.getAccessToken(), TIMEOUT);
        }, (error, stored) -> {
            // A false result with no error code covers a rejected old password or a store that
            // returned false; both show the wrong-password text.
            if (error == 0 && stored) {
                mView.get().showEncryptionResult(true, "");
            } else {
                mView.get().showPasswordError(error == 0 ? wrongPasswordText() : errorText(error));
            }
        });
    }
}
