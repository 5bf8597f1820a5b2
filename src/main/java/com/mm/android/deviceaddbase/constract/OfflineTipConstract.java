/*
 * Contract for an offline tip page: the view can show help, contact details, a retry hint or a
 * network tip, and the presenter handles the user's confirmation of the tip.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface OfflineTipConstract {
    interface View extends IBaseView {

        /**
         * @Function 显示帮助相关信息
         */
        void showHelp();

        /**
         * @Function 显示联系人信息
         */
        void showContact();

        /**
         * @Function 显示重试提示
         */
        void showRetryHint();

        /**
         * @Function 显示网络提示
         */
        void showNetworkTip();

    }

    interface Presenter extends IBasePresenter {

        void onTipConfirm();

    }
}
