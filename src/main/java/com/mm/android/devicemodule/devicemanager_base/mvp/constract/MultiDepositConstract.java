/*
 * Defines the contract for choosing devices for a deposit. The presenter loads candidate devices,
 * reports the selected ones and a mode int. The view shows either the devices or an empty state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface MultiDepositConstract {
    interface View extends IBaseView {
        void showDepositEmpty();
        void showDepositDevices(List<Device> deviceList);
    }
    interface Presenter extends IBasePresenter{
        /**
         * Returns an ArrayList, a concrete type, while the view receives devices as a plain List.
         */
        ArrayList<Device> getSelectedDevices();
        /**
         * The mode is a bare int, so its meaning is defined by the caller side.
         */
        int getMode();
        void loadDepositDevices();
    }

}
