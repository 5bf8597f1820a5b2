/*
 * Implements the password-setting model by passing every call to DssPasswordPreferencesProvider,
 * obtained with getInstance on the stored Context each time rather than kept in a field. Reads and
 * writes go straight to that provider, and this class keeps no copy of the enabled flag, type,
 * password or level.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

import com.mm.android.base.provider.DssPasswordPreferencesProvider;

public class PasswordSettingModel implements IPasswordSettingModel
{
    /**
     * Only the Context is kept; it is passed to getInstance on every call.
     */
    private Context context;

    public PasswordSettingModel(Context context) {
        this.context = context;
    }

    @Override
    public boolean isPasswordEnabled() {
        return DssPasswordPreferencesProvider.getInstance(this.context).isPasswordEnabled();
    }

    @Override
    public void setPasswordEnabled(boolean enabled) {
        DssPasswordPreferencesProvider.getInstance(this.context).setPasswordEnabled(enabled);
    }

    @Override
    public void setPasswordType(int type) {
        DssPasswordPreferencesProvider.getInstance(this.context).setPasswordType(type);
    }

    @Override
    public void setPassword(String password) {
        DssPasswordPreferencesProvider.getInstance(this.context).setPassword(password);
    }

    @Override
    public int getPasswordType() {
        return DssPasswordPreferencesProvider.getInstance(this.context).getPasswordType();
    }

    @Override
    public String getPassword() {
        return DssPasswordPreferencesProvider.getInstance(this.context).getPassword();
    }

    @Override
    public int getPasswordLevel() {
        return DssPasswordPreferencesProvider.getInstance(this.context).getPasswordLevel();
    }
}
