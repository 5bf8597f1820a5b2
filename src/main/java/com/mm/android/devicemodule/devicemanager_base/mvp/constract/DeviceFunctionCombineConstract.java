/*
 * Pairs one presenter for a device's settings screen with a view that displays each setting. The
 * presenter exposes a Device, a batch of parameterless load calls and many setters returning void,
 * which leaves View calls as the contract's way to deliver their results; a few members such as
 * getAlarmIndex, saveFillLight and getSelectedIndex return values directly. The View exposes its
 * Activity and page-start methods, so the presenter can launch screens through it, while some
 * presenter members take a Context and can open pages themselves.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface DeviceFunctionCombineConstract {
    public interface Presenter extends IBasePresenter {
        Device getDevice();
        boolean isCloudEnabled();
        void refreshVersion();

        /**
         * Thirteen load calls take no arguments and return void; which View methods each one feeds
         * is not fixed by this contract.
         */
        void loadSwitches();
        void loadStreamType();
        void loadNotify();
        void loadAlarmOut();
        void loadPtz();
        void loadAlarmSchedule();
        void loadPrivacy();
        void loadLinkage();
        void loadNetwork();
        void loadCloudInfo();
        void loadEncryption();
        void loadStorage();
        void loadSettings();

        /**
         * Takes a command string and a string array and returns an int, the same shape as
         * getChannelIndex below.
         */
        int getAlarmIndex(String cmd, String[] alarmAry);

        int getChannelIndex(String cmd, String[] channelAry);

        void unbindDevice();

        void handleIntentExtras(String action, Bundle extras);

        void openUpgradePage(Context context);

        boolean isAlarmEnabled();
        void saveAlarmState(boolean isEnabling);

        /**
         * The only save call here that returns a value, an int, and it takes weekday labels and a
         * string array of effective times alongside the model.
         */
        int saveFillLight(FillLightLightConfigModel fillLightLightConfigModel, ArrayList<String> weekdays, String[]strAlarmEffectiveTime);

        void setNotifyState(boolean isEnable);

        void setAutoUpgrade(boolean isAutoUpgrade);

        void openWifiConfig(Context context);

        CurWifiInfo getCurrentWifi();

        void setRecordState(boolean isRecoud);

        /**
         * Fills rightData with the labels (from rightTitle) of the operations a fill light mode
         * offers.
         */
        void saveSchedule(ArrayList<String> rightData, List<String> modeOperations, String[] rightTitle);

        void setVolume(int mode);

        void setMotionState(boolean receive);

        void rebootDevice();

        void checkSdCard();

        void resetSettings();

        /**
         * Takes the same FillLightLightConfigModel as saveFillLight and returns a boolean about
         * it.
         */
        boolean isFillLightValid(FillLightLightConfigModel fillLightLightConfigModel);

        void syncTime();

        /**
         * Takes start and end times as single ints plus a Context, unlike showTimeRange on the
         * View, which takes an hour and a minute.
         */
        void openTimeRange(Context context, int startTime, int endTime);

        void checkUpgrade();

        void startUpgrade();

        void setBrightness(int value);

        void setDeviceName(String name);

        void refreshDeviceInfo();

        int getSelectedIndex();

        void disconnectDevice();

    }

    public interface View extends IBaseView {
        void showPushState(boolean isPush, String pushTitle);

        void showSerialNumber(String serialNum);

        void showAlarmTime(int startTimeHour, int startTimeMin);

        void showTimeRange(int startTimeHour, int startTimeMin);

        void showFillLightConfig(FillLightLightConfigModel fillLightLightConfigModel);

        /**
         * Takes an Intent, a request code and a target Class, letting the presenter start a screen
         * for a result through the view instead of holding a Context.
         */
        void openPageForResult(Intent intent, int requestCode, Class cls);

        void showBrightness(int fillLightLightnessValue);

        void showDeviceModel(String model);

        void showNotifyState(boolean motionNotify, boolean humanNotify, boolean soundNotify);

        void showStreamType(int i);

        void showLightMode(int i);

        void showSensitivity(boolean soundEnable, int sensitivity);

        void showAutoUpgrade(boolean auto);

        void showMotionState(boolean voice);

        void showRecordMode(int i);

        void showRecordState(boolean recordState);

        void showDeleteIds(List<Long> storePlans);

        void showEncryptState(boolean encryptable, String pin);

        void showPasswordState(String hasPwd, boolean passwordsOK);

        void showSwitchState(boolean mailboxSwitch, boolean disconnectdDefence);

        void showLinkageState(boolean chngSaveConfig, boolean streamHide);

        void showLanguage(int language);

        void showStorageState(int storageState);

        void showCloudState(boolean cloudable, String title);

        void onPrivacyUpdated();

        void showWifiInfo(String wifiSsid, String wifiPwd, int quality);

        void onDeleteSuccess();

        void onCloudBound();

        void showAlarmState(boolean isPush);

        void showPtzPosition(int ptzIndex, int ptzTime);

        void showAudioState(boolean ptzAlarmSound, boolean hardwareVolumeContrl);

        void showAlarmOutInfo(AllAlarmOutInfo allAlarmOutInfo);

        /**
         * Hands the NetSDK upgrade-check output type straight to the View, next to a needs-upgrade
         * flag.
         */
        void showUpgradeCheckResult(boolean needUpgrade, NET_OUT_CHECK_CLOUD_UPGRADER checkCloudUpgrade);

        void onUpgradeFinished();

        void onSettingsLoaded();

        void onRefreshComplete();

        void showTimeout(int timeout);

        void showDeviceName(String snAlias);

        void showDeviceIp(String deviceIp);

        void showSecretCode(String simpleConfigSecurity);

        void startPage(Intent intent, Class cls);

        /**
         * Carries availability, version text, upgrade state and a DeviceVersion in one call, so
         * version details arrive together.
         */
        void showVersionInfo(boolean available, String version, String upgradeState, DeviceVersion latestVer);

        void onUnbindSuccess();

        void showDayNightMode(int mode);

        void onRebootFinished();

        /**
         * Lets the presenter reach the hosting Activity through the view.
         */
        Activity getActivity();
    }
}
