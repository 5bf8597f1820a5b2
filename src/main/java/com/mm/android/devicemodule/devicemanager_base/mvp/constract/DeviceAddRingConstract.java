/*
 * Pairs a presenter that lists DeviceEntity items, selects a ring by index, adds rings from
 * strings and returns a ring count with a view notified when rings are added.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceAddRingConstract {
    interface View extends IBaseView {
        void onRingAdded();
    }

    interface Presenter extends IBasePresenter {
        List<DeviceEntity> getDeviceList();

        void selectRing(int index);

        void addRings(List<String> list);

        int getRingCount();
    }
}
