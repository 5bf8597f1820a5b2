/*
 * Error contract for step 0: the presenter opens the Wi-Fi settings or retries the connection,
 * both with a Context, and the view offers a retry.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/** 一键配网步骤 0 Error */

public interface SmartConfigStep0ErrorConstract {
    interface Presenter extends IBasePresenter {
        void openWifiSettings(Context context);

        void retryConnect(Context context);
    }

    interface View extends IBaseView {
        void showRetry();
    }
}
