/*
 * Declares upgrade display for an alarm part. The view shows the detail, progress, an enabled
 * flag, a status paired with its upgrade, and a final result. The Presenter adds no methods to
 * IBasePresenter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcPartUpgradeConstract {

    interface View extends IBaseView {
        void showUpgradeDetail(ArcPartUpgrade arcPartUpgrade);

        /**
         * progress is a plain int and the interface places no range on it.
         */
        void showUpgradeProgress(int progress);

        void showUpgradeEnabled(boolean isEnabled);

        void showUpgradeStatus(ArcPartUpgrade arcPartUpgrade, UpgradeStatusInfo upgradeStatus);

        void showUpgradeResult(UpgradeStatusInfo upgradeStatusInfo);
    }

    interface Presenter extends IBasePresenter {
    }
}
