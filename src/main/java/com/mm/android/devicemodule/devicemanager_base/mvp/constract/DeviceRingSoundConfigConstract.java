/*
 * Pairs a presenter that loads ring sounds and selects one by list position with a view that shows
 * RingsInfo entries and hears when a sound is saved.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceRingSoundConfigConstract {
    interface Presenter extends IBasePresenter {
        void loadSounds();

        void selectSound(int position);
    }

    interface View extends IBaseView {
        void showRingSounds(List<RingsInfo> ringsInfoList);

        void onSoundSaved();
    }
}
