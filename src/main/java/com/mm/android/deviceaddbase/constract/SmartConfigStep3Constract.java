/*
 * Contract for step 3: the presenter starts and stops polling. The view answers whether the device
 * is connected and shows loading, a failure, or a DEVICE_NET_INFO_EX.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/** 一键配网步骤 3 */

public interface SmartConfigStep3Constract {
    interface Presenter extends IBasePresenter {
        void startPolling();

        void stopPolling();
    }

    interface View extends IBaseView {
        boolean isDeviceConnected();

        void showLoading();

        void showConnectFailed();

        void showNetInfo(DEVICE_NET_INFO_EX netInfoEx);
    }
}
