/*
 * Separates the display of a wait from its control. The presenter starts or cancels the wait, and
 * the view reports progress, timeout or failure.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 用来处理在wifi设置完后的连接配对等待过程
 */

public interface DeviceWifiPwdWaitConstract {
    public interface View extends IBaseView{
        void showWaitProgress();
        void showWaitTimeout();

        /** The device did not report the network in time. */
        void showWaitFailed();
    }

    public interface Presenter extends IBasePresenter{
        /**
         * Pairs with cancelWaiting, so a started wait always has a call available to end it.
         */
        void startWaiting();
        void cancelWaiting();
    }
}
