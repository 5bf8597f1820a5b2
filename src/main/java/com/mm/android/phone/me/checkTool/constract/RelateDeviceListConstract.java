package com.mm.android.phone.me.checkTool.constract;

import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * The devices related to the account, page by page; a device can be unrelated, and a scanned device
 * QR code leads to its password reset code.
 */
public interface RelateDeviceListConstract {

    interface View extends IBaseView {
        void onRefreshDone();

        void onGetFailed();

        void onConnectFailed();

        void goToResetPwdCode(String code);

        void onDevicesLoaded(boolean refresh, List<RelateDeviceInfo> cloudDevices);

        void onQrDecodeError();

        void onNetworkError();
    }

    interface Presenter extends IBasePresenter {
        void unrelateDevice(String sn);

        void getRelateDeviceList(boolean refresh, int pageNo, int pageSize);

        void parseQrCode(String scanResult);
    }
}
