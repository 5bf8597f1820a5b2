/*
 * Defines the view and presenter pair for recovering a forgotten encryption password. The flow
 * runs through showing the email address, requesting a code, verifying it and resetting the
 * password.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EncryptionForgetPasswordConstract {

    interface View extends IBaseView{

        void showEmailAddress(String emailAddress);

        void showVerifyPage();

        void showCodeError(String errorMsg);

        void onPasswordReset();

        void showResetSuccess();
    }

    interface Presenter extends IBasePresenter{

        /**
         * Takes only the device id and the new password. The code from requestResetCode is not a
         * parameter here.
         */
        void resetPassword(String deviceId, String newPassword);

        void requestResetCode();

    }
}
