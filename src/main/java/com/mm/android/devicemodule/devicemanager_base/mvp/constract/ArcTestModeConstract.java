/*
 * Declares a test-mode screen whose presenter runs the test and returns an area name, and whose
 * view shows test areas.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcTestModeConstract {

    interface View extends IBaseView {

        void showTestAreas(List<AreaRoomBean> testAreas);

    }

    interface Presenter extends IBasePresenter {

        void runTestMode();

        String getTestAreaName();

    }
}
