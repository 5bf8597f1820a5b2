package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2ErrorConstract {
    interface Presenter extends IBasePresenter {

        /**
         * Has the view show the kind of the device's model with the connect-failed text.
         */
        void showDeviceKind();
    }

    interface View extends IBaseView {
        void showErrorMessage(String deviceKind);
    }
}
