/*
 * Defines the contract for upgrading a device from a local file. The presenter selects the file,
 * exposes its path and starts the upgrade. The view shows the version, file name, progress, state,
 * messages, errors and final result.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LocalUpgradeConstract {

    interface View extends IBaseView{

        void showUpgradeVersion(String version);

        void showUpgradeFile(String fileName);

        void showUpgradeError(String errorMsg);

        /**
         * Carries both a text description and an int progress value, so the label and bar update
         * together.
         */
        void showUpgradeProgress(String upgradeProgressContent, int progress);

        /**
         * State and result arrive as plain ints, so their meaning is fixed by the caller side.
         */
        void showUpgradeState(int state);

        void showUpgradeMessage(String upgradeMessage);

        void showUpgradeResult(int result);
    }

    interface Presenter extends IBasePresenter{

        void startUpgrade();

        void selectUpgradeFile();

        String getUpgradeFilePath();
    }

}
