/*
 * Pairs a presenter that loads and saves an ArcWiredNetWorkBean with a view that displays that
 * bean.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcWiredNetWorkSettingConstract {
    interface Presenter extends IBasePresenter {
        void loadWiredNetWork();
        /**
         * Returns void, so onSaveSuccess on the View is the contract's way to signal a finished
         * save.
         */
        void saveWiredNetWork(ArcWiredNetWorkBean bean);
    }

    interface View extends IBaseView {
        void showWiredNetWork(ArcWiredNetWorkBean wiredNetWorkBean);

        void onSaveSuccess();
    }
}
