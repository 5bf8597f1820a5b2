/*
 * Defines the contract for a device's share list. The view shows either the list of share beans or
 * an empty state, and the presenter can cancel sharing.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceShareBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface HomeDeviceShareConstract {

    public interface Presenter extends IBasePresenter {

        /**
         * Takes no arguments, so what is cancelled is decided by presenter state, not by the
         * caller.
         */
        void cancelShare();

    }

    public interface View extends IBaseView {

        void showShareList(List<HomeDeviceShareBean> data);

        void showShareEmpty();
    }

}
