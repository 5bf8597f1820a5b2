/*
 * Defines the view and presenter pair for changing an encryption password. The view receives
 * exactly one outcome callback for success or for an error message.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EncryptionModifyPasswordConstract {

    interface View extends IBaseView{

        void showModifyError(String errorInfo);

        void onModifySuccess();
    }

    interface Presenter extends IBasePresenter{

        /**
         * Takes both the old and the new password, so the old one is not read back from the view.
         */
        void modifyPassword(String oldPwd, String newPwd);
    }

}
