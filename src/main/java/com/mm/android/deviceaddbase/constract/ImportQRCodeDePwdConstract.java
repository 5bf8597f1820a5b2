/*
 * The view supplies the entered QR password and shows an error for a wrong one, and the presenter
 * runs the import.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ImportQRCodeDePwdConstract {
    interface View extends IBaseView {

        /**
         * @Function 显示二维码密码错误
         */
        void showQrError();

        String getQrPassword();

    }

    interface Presenter extends IBasePresenter {

        void importQrCode();

    }
}
