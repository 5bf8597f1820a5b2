/*
 * Defines the view and presenter pair for setting an encryption password. The view is told only
 * whether setting succeeded or failed.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EncryptionPasswordConstract {

    interface View extends IBaseView{

        void onPasswordSet();

        void showSetFailed();
    }

    interface Presenter extends IBasePresenter{

        /**
         * Takes the login handle as an int, and the device type, serial, user name and channel id
         * as Strings, alongside the password.
         */
        void setEncryptionPassword(int loginId, String deviceType, String deviceSN, String password, String userName, String chanId);
    }

}
