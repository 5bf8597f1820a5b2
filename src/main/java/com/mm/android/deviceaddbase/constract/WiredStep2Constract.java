/*
 * Contract for the second wired step: the presenter connects, cancels or retries. The view shows
 * loading, a connected state, or the device's DEVICE_NET_INFO_EX.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WiredStep2Constract {
    interface Presenter extends IBasePresenter {

        void startConnect();

        void cancelConnect();

        void retry();
    }

    interface View extends IBaseView {
        void showLoading();

        void showNetInfo(DEVICE_NET_INFO_EX deviceNetInfo);

        void showConnected();

    }
}
