/*
 * Pairs a presenter that loads devices of one DeviceConstantHelper.DeviceType with a view that
 * gets two lists: auto-login devices and a second device list.
 */
package com.mm.android.base.devicemain.constract;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface SplashConstract {

    interface Presenter extends IBasePresenter {
        void loadDevices(DeviceConstantHelper.DeviceType type);
    }

    interface View extends IBaseView {
        void showDevices(List<Device> autoLogins,List<Device> devices);

    }

}
