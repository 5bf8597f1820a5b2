/*
 * Pairs a ring-list presenter, which loads and deletes rings and exposes its DeviceEntity, with a
 * view that displays ring strings.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface DeviceAboutRingConstract {
    interface View extends IBaseView {
        void showRingList(List<String> ringList);
    }

    interface Presenter extends IBasePresenter {
        ArrayList<String> getRingList();
        DeviceEntity getDevice();

        void loadRings();

        /**
         * Takes rings as strings, the same element type getRingList returns and showRingList
         * displays.
         */
        void deleteRings(List<String> list);
    }
}
