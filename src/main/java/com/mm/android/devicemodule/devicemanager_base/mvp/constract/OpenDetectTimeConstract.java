/*
 * Defines the contract for a detection time window. The presenter loads and saves a NetSDK
 * NET_CFG_DISABLE_LINKAGE_TIME_SECTION for a Device. The view shows the section, the enabled flag,
 * and a save success or error.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface OpenDetectTimeConstract {

    interface View extends IBaseView {

        void showDetectTime(NET_CFG_DISABLE_LINKAGE_TIME_SECTION nEnableSection);

        void setDetectEnabled(boolean detectEnabled);

        void showSaveSuccess();

        void showDetectError();

    }

    interface Presenter extends IBasePresenter {

        void loadDetectTime(Device device);

        /**
         * Takes the section to store, the device, and a cancelTimeSection flag, so a single call
         * covers both saving a window and cancelling one.
         */
        void saveDetectTime(NET_CFG_DISABLE_LINKAGE_TIME_SECTION mTimeSection, Device device, boolean cancelTimeSection);

    }
}
