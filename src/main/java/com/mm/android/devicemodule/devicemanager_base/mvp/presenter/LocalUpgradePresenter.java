/*
 * Runs a device's cloud upgrade screen. dispatchIntentData loads the device and the upgrade check
 * result from the intent, and when a progress state is passed along it shows it and resumes
 * polling. selectUpgradeFile starts a CloudUpdateTask whose result arrives in onUpgradeExecuted,
 * which starts polling on success. Polling uses a Timer that launches a CloudUpdateQueryProgress
 * every 3000 ms with this presenter as listener, and onUpgradeProgress updates the view and stops
 * the Timer when a state that ends polling arrives. device and upgradeInfo come only from
 * dispatchIntentData, so it must run before the other calls.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.LocalUpgradeConstract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.commonmodule.device.CloudUpdateQueryProgress;
import com.mm.buss.commonmodule.device.CloudUpdateTask;

import java.util.Timer;
import java.util.TimerTask;

public class LocalUpgradePresenter<T extends LocalUpgradeConstract.View> extends BasePresenter<T> implements LocalUpgradeConstract.Presenter, CloudUpdateTask.CloudUpdateListener, CloudUpdateQueryProgress.QueryCloudUpdateProgressListener {

    private Device device;
    private NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo;
    private Timer progressTimer;
    /**
     * Checked by each timer tick and cleared by stopProgressPolling, so a tick that still fires
     * starts no query.
     */
    private boolean polling = true;
    /**
     * Counts ticks for the log line only; reset on each start.
     */
    private int pollCount = 0;

    /**
     * Package-private so LocalUpgradeFirstProgressListener can build its progress strings from it.
     */
    Context context;

    public LocalUpgradePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * Cancels any earlier Timer so that only one runs, then makes a new one because a cancelled
     * Timer cannot be scheduled again. The first tick fires at once and the rest every 3000 ms on
     * the Timer's thread. Each tick starts a new query without waiting for the previous one.
     */
    final void startProgressPolling() {
        pollCount = 0;
        polling = true;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (polling) {
                    LogHelper.d("blue", "getUpgradeProgress loop" + (pollCount++), null);
                    new CloudUpdateQueryProgress(device, 0, LocalUpgradePresenter.this).execute();
                }
            }
        };

        progressTimer.scheduleAtFixedRate(timerTask, 0, 3000);
    }

    @Override
    public void onUpgradeProgress(int errorCode, int tid, NET_OUT_GET_CLOUD_UPGRADER_STATE result) {
        if (errorCode == 0) {
            LogHelper.d("blue", "getUpgradeProgress loop state = " + result.emState + ", progress = " + result.nProgress, null);
            // States 0, 1, 4, 6, 7 and 8 end polling. States 2, 3 and 5 keep polling.
            switch (result.emState) {
                case 0: {
                    mView.get().showUpgradeState(0);
                    mView.get().showUpgradeFile("Unknown");
                    mView.get().showUpgradeProgress(context.getString(R.string.smartconfig_retry), 0);
                    stopProgressPolling();
                }
                break;
                case 1:{
                    mView.get().showUpgradeState(0);
                    mView.get().showUpgradeFile("Noupgrade");
                    mView.get().showUpgradeProgress(context.getString(R.string.smartconfig_retry), 0);
                    stopProgressPolling();
                }
                break;
                case 2: {
                    mView.get().showUpgradeState(0);
                    mView.get().showUpgradeFile("Preparing");
                }
                break;
                case 3:{
                    mView.get().showUpgradeState(result.nProgress);
                    mView.get().showUpgradeFile(context.getString(R.string.device_settings_cloud_upgrade_download) + " " + result.nProgress + "%");
                }
                break;
                case 4:{
                    mView.get().showUpgradeState(result.nProgress);
                    mView.get().showUpgradeFile("DownloadFailed");
                    mView.get().showUpgradeProgress(context.getString(R.string.smartconfig_retry), 0);
                    stopProgressPolling();
                }
                break;
                case 5:{
                    mView.get().showUpgradeState(result.nProgress);
                    mView.get().showUpgradeFile(context.getString(R.string.device_settings_cloud_upgrade_upgrading) + " " + result.nProgress + "%");
                }
                break;
                case 6:{
                    mView.get().showUpgradeState(result.nProgress);
                    mView.get().showUpgradeFile("Invalid");
                    mView.get().showUpgradeProgress(context.getString(R.string.smartconfig_retry), 0);
                    stopProgressPolling();
                }
                break;
                case 7:{
                    mView.get().showUpgradeState(result.nProgress);
                    mView.get().showUpgradeFile("Failed");
                    mView.get().showUpgradeProgress(context.getString(R.string.smartconfig_retry), 0);
                    stopProgressPolling();
                }
                break;
                // On completion this shows 100, stops polling, broadcasts DEVICE_CLOUD_UPGRAD with
                // the device id, and passes 20 * 1000 = 20000 as the toast's second argument.
                case 8:{
                    mView.get().showUpgradeState(100);
                    mView.get().showUpgradeFile(context.getString(R.string.device_settings_cloud_upgrade_complete));
                    stopProgressPolling();
                    mView.get().showUpgradeResult(3);
                    Bundle data = new Bundle();
                    data.putInt("deviceId", device.getId());
                    CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD, data);
                    mView.get().showToastInfo(R.string.device_settings_cloud_upgrade_success, 20 * 1000);
                }
                break;
            }

        } else {
            // Query errors are only logged; polling keeps running, so the next tick queries again.
            LogHelper.d("blue", "CloudUpdateQueryProgress failed", null);
        }

    }

    @Override
    public void onUpgradeExecuted(int errorCode) {
        // Hides the wait dialog shown by selectUpgradeFile before reporting the task result.
        mView.get().hideProgressDialog();
        LogHelper.d("blue", "executeUpgrade result = " + errorCode, null);
        if (errorCode == 0) {
            mView.get().showUpgradeResult(1);
            startProgressPolling();
        } else {
            mView.get().showToastInfo(R.string.device_settings_cloud_upgrade_faild);
            mView.get().showUpgradeResult(0);
        }
    }

    @Override
    public String getUpgradeFilePath() {
        // Needs upgradeInfo from the intent; returns the check result's new version bytes
        // converted to a String.
        return StringUtility.byteArray2String(upgradeInfo.szNewVersion);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            int deviceId = intent.getIntExtra("deviceId", -1);
            upgradeInfo = (NET_OUT_CHECK_CLOUD_UPGRADER) intent.getSerializableExtra("upgradeInfo");
            // -1 marks a missing extra; device then stays null and is passed as null to the tasks.
            if (deviceId != -1) {
                device = DeviceManager.instance().getDeviceByID(deviceId);
            }
            if (upgradeInfo != null) {
                int state = upgradeInfo.emState;
                // States 0 and 1 show nothing here. Any other check state shows the old version,
                // the new firmware and the attention text.
                if (state != 0 && state != 1) {
                    String version = StringUtility.byteArray2String(upgradeInfo.szOldVersion);
                    String firmware = StringUtility.byteArray2String(upgradeInfo.szNewVersion);
                    String message = StringUtility.byteArray2String(upgradeInfo.szAttention);
                    mView.get().showUpgradeVersion(version);
                    mView.get().showUpgradeError(firmware);
                    mView.get().showUpgradeMessage(message);
                    mView.get().showUpgradeResult(0);
                }
            }

            // When stout_state is true, a progress state is expected under stout. States 2, 3 and
            // 5 show it and resume polling; other states are ignored.
            boolean stoutState = intent.getBooleanExtra("stout_state", false);
            if (stoutState) {

                NET_OUT_GET_CLOUD_UPGRADER_STATE result = (NET_OUT_GET_CLOUD_UPGRADER_STATE) intent.getSerializableExtra("stout");
                switch (result.emState) {
                    case 2: {
                        mView.get().showUpgradeState(0);
                        mView.get().showUpgradeFile("Preparing");
                        mView.get().showUpgradeResult(2);
                        startProgressPolling();
                    }
                    break;
                    case 3:{
                        mView.get().showUpgradeState(result.nProgress);
                        mView.get().showUpgradeFile(context.getString(R.string.device_settings_cloud_upgrade_download) + " " + result.nProgress + "%");
                        mView.get().showUpgradeResult(2);
                        startProgressPolling();
                    }
                    break;
                    case 5:{
                        mView.get().showUpgradeState(result.nProgress);
                        mView.get().showUpgradeFile(context.getString(R.string.device_settings_cloud_upgrade_upgrading) + " " + result.nProgress + "%");
                        mView.get().showUpgradeResult(2);
                        startProgressPolling();
                    }
                    break;
                }

            }
        }
    }

    public void stopProgressPolling() {
        // Clearing the flag and cancelling the Timer both stop further queries; a later
        // startProgressPolling sets the flag again.
        polling = false;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    public void startUpgrade() {
        // Only stops polling; the CloudUpdateTask is launched by selectUpgradeFile.
        stopProgressPolling();
    }

    @Override
    public void selectUpgradeFile() {
        LogHelper.d("blue", "executeUpgrade", null);
        // The dialog stays up until onUpgradeExecuted hides it.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        new CloudUpdateTask(device, upgradeInfo, this).execute();
    }
}
