/*
 * Handles the first progress reply of a cloud upgrade for a LocalUpgradePresenter. It hides the
 * wait dialog and, only when the device reports state 2, 3 or 5, shows the current progress and
 * starts the presenter's repeated polling, whose replies then go to the presenter itself.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.buss.commonmodule.device.CloudUpdateQueryProgress;

class LocalUpgradeFirstProgressListener implements CloudUpdateQueryProgress.QueryCloudUpdateProgressListener {
    /**
     * Must be set before the callback runs; it is dereferenced without a null check and gives
     * access to the presenter's view, context and polling.
     */
    LocalUpgradePresenter<?> presenter;
    @Override
    public void onUpgradeProgress(int errorCode, int tid, NET_OUT_GET_CLOUD_UPGRADER_STATE result) {
        presenter.mView.get().hideProgressDialog();
        if (errorCode == 0) {
            LogHelper.d("blue", "getUpgradeProgress first state = " + result.emState + ", progress = " + result.nProgress, null);
            // Any other state shows nothing and starts no polling.
            switch (result.emState) {
                case 2: {
                    presenter.mView.get().showUpgradeState(0);
                    presenter.mView.get().showUpgradeFile("Preparing");
                    presenter.mView.get().showUpgradeResult(2);
                    presenter.startProgressPolling();
                }
                break;
                case 3:{
                    presenter.mView.get().showUpgradeState(result.nProgress);
                    presenter.mView.get().showUpgradeFile(presenter.context.getString(R.string.device_settings_cloud_upgrade_download) + " " + result.nProgress + "%");
                    presenter.mView.get().showUpgradeResult(2);
                    presenter.startProgressPolling();
                }
                break;
                case 5:{
                    presenter.mView.get().showUpgradeState(result.nProgress);
                    presenter.mView.get().showUpgradeFile(presenter.context.getString(R.string.device_settings_cloud_upgrade_upgrading) + " " + result.nProgress + "%");
                    presenter.mView.get().showUpgradeResult(2);
                    presenter.startProgressPolling();
                }
                break;
            }

        } else {
            // On error only a log line is written; the dialog was already hidden above.
            LogHelper.d("blue", "CloudUpdateQueryProgress failed", null);
        }
    }
}
