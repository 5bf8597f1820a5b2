package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2ErrorConstract {
    interface Presenter extends IBasePresenter {

        /**
         * The only action this error screen offers is a retry.
         */
        void retry();
    }

    interface View extends IBaseView {
        void showErrorMessage(String message);
    }
}
