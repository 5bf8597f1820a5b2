package com.mm.android.phone.me.checkTool.constract;

import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Relating a device (scanned from its QR code) to the account with the device's user and password.
 */
public interface RelateDeviceConstract {

    interface View extends IBaseView {
        void onLoginIncorrect();

        void onDeviceAlreadyRelated();

        void onVerifyLocked();

        void onRelateFailed();

        void onRelateSucceeded();
    }

    interface Presenter extends IBasePresenter {
        void relate(DeviceRelateEncryptInfo relateInfo, String username, String password);
    }
}
