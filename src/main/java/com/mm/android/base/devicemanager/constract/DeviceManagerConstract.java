/*
 * Contract of a presenter with no extra methods and a view that can be told to reload its device
 * list.
 */
package com.mm.android.base.devicemanager.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceManagerConstract {

    interface Presenter extends IBasePresenter{

    }

    interface View extends IBaseView {
        void refreshDeviceList();
    }
}
