/*
 * Declares a status screen: the presenter queries status with a device request, and the view shows
 * the returned device info, a refreshing state or an empty state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcStatusConstract {

    interface View extends IBaseView {

        void showDeviceStatus(ArcDeviceInfo arcDeviceInfo);

        void showStatusRefreshing();

        void showStatusEmpty();

    }

    interface Presenter extends IBasePresenter {

        void queryDeviceStatus(ArcDeviceReq arcDeviceRequest);

    }
}
