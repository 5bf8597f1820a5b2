/*
 * Declares doorbell ring configuration in two halves. The presenter loads rings and tracks a
 * selected ring index, an enabled flag and a list of ring file names. It saves the ring config and
 * the file list through separate calls. The view receives ring lists, file names, a ring name and
 * a refresh-done signal.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface AboutDoorBellConfigConstrat {

    interface View extends IBaseView {

        void showRingsList(List<RingsInfo> ringsInfo);

        void showRingFileList(ArrayList<String> RingFileList);

        void showRingName(String ringName);

        void showRefreshDone();

    }

    interface Presenter extends IBasePresenter {

        void loadRings();

        void saveRingConfig();

        boolean isRingFileChanged();

        int getRingCount();

        DeviceEntity getDeviceEntity();

        /**
         * These getters return ArrayList rather than List, so callers receive a concrete,
         * resizable list type.
         */
        ArrayList<RingsInfo> getRingsInfoList();

        void setRingIndex(int index);

        void removeRing(int index);

        boolean isRingEnabled();

        void setRingEnabled(boolean enabled);

        boolean isDoorbellOnline();

        void saveRingFiles(ArrayList<String> ringFilesList);

        ArrayList<String> getRingFileList();
    }
}
