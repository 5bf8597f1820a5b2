/*
 * Couples a presenter that loads and saves ArcTimeDefenceBean entries with a view that receives an
 * enabled flag and the entry list.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface ArcTimeDefenceConstract {
    interface Presenter extends IBasePresenter {
        String getDeviceSerial();

        void loadTimeDefence();

        /**
         * Returns the list directly, unlike loadTimeDefence, whose void return gives the caller no
         * value.
         */
        ArrayList<ArcTimeDefenceBean> getTimeDefenceList();

        void saveTimeDefence(ArcTimeDefenceBean defence);

    }

    interface View extends IBaseView {
        void showDefenceEnabled(boolean isEnabled);

        void showTimeDefenceList(ArrayList<ArcTimeDefenceBean> defenceList);
    }
}
