/*
 * Pairs a presenter that loads and sets an integer volume level with a view that shows that level
 * and hears when it is saved.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceRingVolumeConfigConstract {
    interface Presenter extends IBasePresenter {
        void loadVolume();

        void setVolume(int volumeLevel);
    }

    interface View extends IBaseView {
        void showVolume(int volumeLevel);

        void onVolumeSaved();
    }
}
