/*
 * Defines the contract for listing solar systems on a device. The presenter loads the list and
 * exposes the device, and the view receives the data with a total count.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class SolarSystemConstract{
    public interface View extends IBaseView {
        /**
         * Takes a raw List, so the element type is not checked by the compiler here; total is
         * passed separately from the list's size.
         */
        void showSolarSystemList(List data, int total);
    }
    public interface Presenter extends IBasePresenter {
        void loadSolarSystem();
        Device getDevice();
    }

}
