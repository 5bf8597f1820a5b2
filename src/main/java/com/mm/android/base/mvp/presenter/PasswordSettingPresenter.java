package com.mm.android.base.mvp.presenter;

import android.content.Context;

import com.mm.android.base.mvp.constract.PasswordSettingConstract;
import com.mm.android.base.mvp.model.IPasswordSettingModel;
import com.mm.android.base.mvp.model.PasswordSettingModel;
import com.mm.android.base.provider.DssPasswordPreferencesProvider;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.AESHelper;

/**
 * The app password (app lock), through PasswordSettingModel (DssPasswordPreferencesProvider): the password screens store it
 * AES-encrypted with DssPasswordPreferencesProvider.AES_KEY (which PwdDialogActivity decrypts to check an
 * entry) and switch the protection on or off.
 */
public class PasswordSettingPresenter<T extends PasswordSettingConstract.View> extends BasePresenter<T>
        implements PasswordSettingConstract.Presenter {
    /** The shortest app password the screens accept. */
    private static final int MIN_LENGTH = 1;

    private final IPasswordSettingModel model;

    public PasswordSettingPresenter(T view) {
        super(view);
        model = new PasswordSettingModel(((Context) view).getApplicationContext());
    }

    @Override
    public boolean isPasswordSet() {
        return model.getPassword() != null;
    }

    @Override
    public void setPasswordEnabled(boolean enabled) {
        model.setPasswordEnabled(enabled);
    }

    @Override
    public void setSecurityLevel(int level) {
        model.setPasswordType(level);
    }

    /** Stores an already encrypted password (see encryptPassword). */
    @Override
    public void setPassword(String psd) {
        model.setPassword(psd);
    }

    /** The password as stored: AES-encrypted, or null when it cannot be encrypted. */
    @Override
    public String encryptPassword(String pass) {
        if (pass == null) {
            return null;
        }
        String encrypted = AESHelper.encrypt(pass, DssPasswordPreferencesProvider.AES_KEY);
        return encrypted == null || encrypted.isEmpty() ? null : encrypted;
    }

    @Override
    public int getPasswordType() {
        return model.getPasswordType();
    }

    @Override
    public String getPassword() {
        return model.getPassword();
    }

    @Override
    public int getMinLength() {
        return MIN_LENGTH;
    }
}
