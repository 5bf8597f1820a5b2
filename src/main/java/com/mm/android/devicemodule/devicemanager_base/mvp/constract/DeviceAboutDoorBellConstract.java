/*
 * Pairs a presenter with a single load call and a view that displays door bells as a list of
 * strings.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface DeviceAboutDoorBellConstract {
    interface View extends IBaseView {
        void showDoorBellList(ArrayList<String> doorBellList);
    }

    interface Presenter extends IBasePresenter {

        void loadDoorBellList();

    }
}
