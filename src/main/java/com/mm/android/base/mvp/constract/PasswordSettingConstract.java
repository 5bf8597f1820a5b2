/*
 * MVP contract for password settings: the presenter keeps whether a password is set and enabled,
 * its type, its security level and its minimum length, and can encrypt a plain password.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PasswordSettingConstract {

    interface View extends IBaseView {

    }


    interface Presenter extends IBasePresenter {

        boolean isPasswordSet();

        void setPasswordEnabled(boolean enabled);

        void setSecurityLevel(int level);

        void setPassword(String psd);

        String encryptPassword(String pass);

        int getPasswordType();

        String getPassword();

        int getMinLength();
    }
}
