/*
 * Contract for binding a device to the cloud: the presenter loads the account, binds using two
 * flags given by the caller, and closes, while the view shows success or failure.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CloudAccessConstract {
    interface View extends IBaseView {

        /**
         * @Function 显示成功
         */

        void showSuccess();

        /**
         * @Function 显示失败
         */
        void showFailure();

    }

    interface Presenter extends IBasePresenter {

        void loadAccount();

        void bindCloud(boolean isP2pDevice, boolean isEmailBindDevice);

        void close();
    }
}
