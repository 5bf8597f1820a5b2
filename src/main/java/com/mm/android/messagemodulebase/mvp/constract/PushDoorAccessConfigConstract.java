/*
 * Declares a presenter that loads and saves a list of PushDoorAccessInfo entries and a view that
 * shows that list or an error text.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface PushDoorAccessConfigConstract {
    interface View extends IBaseView {
        void showError(String error);
        void showAccessList(List<PushDoorAccessInfo> accessList);
    }

    interface Presenter extends IBasePresenter {
        void loadAccessList();

        void saveAccessList(List<PushDoorAccessInfo> accessInfo);
    }
}
