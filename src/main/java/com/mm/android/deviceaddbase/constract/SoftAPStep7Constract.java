/*
 * Contract for the last SoftAP step: the presenter finishes, retries or cancels setup and opens
 * the device page with a Context. The view shows loading, success or timeout, and can cancel
 * configuring or enter a pause point.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep7Constract {
    interface Presenter extends IBasePresenter {
        void finishSetup();

        void retry();

        void cancelSetup();

        void openDevicePage(Context context);

    }

    interface View extends IBaseView {
        void showLoading();

        void showSuccess();

        void showTimeout();

        /**
         * No login succeeded in the wait: the try-again and re-add buttons show.
         */
        void showLoginFailed();

        void cancelConfigure();

        void enterPausePoint();

    }
}
