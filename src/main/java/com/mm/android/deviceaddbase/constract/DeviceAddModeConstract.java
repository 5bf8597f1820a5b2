/*
 * The presenter sets the add mode from an addWay value and reports the current one; the view adds
 * nothing.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceAddModeConstract {

    interface View extends IBaseView {

    }

    interface Presenter extends IBasePresenter {
        void selectMode(int addWay);

        int getCurrentMode();
    }
}
