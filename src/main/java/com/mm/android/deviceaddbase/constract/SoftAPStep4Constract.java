/*
 * Contract for the fourth SoftAP step: the presenter checks the connection and reports whether the
 * device is online; the view shows the result or a failed check.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep4Constract {
    interface Presenter extends IBasePresenter {
        void checkConnection();

        boolean isDeviceOnline();
    }

    interface View extends IBaseView {
        /**
         * Takes the error code of the failed check.
         */
        void showCheckFailed(int errorCode);

        void showResult();
    }
}
