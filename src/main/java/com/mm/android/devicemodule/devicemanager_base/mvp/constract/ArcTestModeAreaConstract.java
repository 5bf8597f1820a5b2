/*
 * Declares a test-mode area screen whose presenter starts test mode and whose view shows test-mode
 * beans or an error string.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcTestModeAreaConstract {

    interface View extends IBaseView {

        void showTestModeList(List<ArcTestModeBean> testModeList);

        void showTestModeError(String error);
    }

    interface Presenter extends IBasePresenter {

        void startTestMode();
    }
}
