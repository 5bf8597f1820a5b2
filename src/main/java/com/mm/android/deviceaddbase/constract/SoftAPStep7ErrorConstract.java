/*
 * Error contract for step 7: the presenter retries setup, and the view shows an error dialog.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep7ErrorConstract {
    interface Presenter extends IBasePresenter {
        void retrySetup();
    }

    interface View extends IBaseView {
        void showErrorDialog();

    }
}
