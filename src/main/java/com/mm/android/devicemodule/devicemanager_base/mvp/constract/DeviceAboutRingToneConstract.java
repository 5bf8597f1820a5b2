/*
 * Pairs a presenter that loads ringtones and plays or selects one by index with a view that shows
 * RingsInfo entries and has a play-finished callback.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface DeviceAboutRingToneConstract {
    interface View extends IBaseView {
        void showRingToneList(ArrayList<RingsInfo> info);

        void onPlayFinished();

    }

    interface Presenter extends IBasePresenter {
        void loadRingTones();

        void play(int index);
        void selectRingTone(int index);
    }
}
