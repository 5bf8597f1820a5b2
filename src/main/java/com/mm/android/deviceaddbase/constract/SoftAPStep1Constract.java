/*
 * Contract for the first SoftAP step: the presenter enables AP mode and reports whether it is on;
 * the view shows the AP name.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep1Constract {
    interface Presenter extends IBasePresenter {
        void enableApMode();

        boolean isApModeOn();
    }

    interface View extends IBaseView {
        void showApName(String name);
    }
}
