package com.mm.android.phone.me.checkTool.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * The device password reset tool: a scanned device QR code gives the code that resets the device's
 * password, when the device is related to the account.
 */
public interface PwdResetToolConstract {

    interface View extends IBaseView {
        void onRelateCodeReceived(String code);

        void onDecodeFailed();

        void onBindFailed();

        void onPlatformUnbound();
    }

    interface Presenter extends IBasePresenter {
        void requestRelateCode(String scanResult);
    }
}
