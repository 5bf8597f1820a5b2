/*
 * Declares the local-data provider resolved at /MainModule/provider/DMSSLocalDataProvider by
 * getDMSSLocalDataProvider and six aliases such as getConfigProvider and getSettingProvider. It is
 * mostly boolean and int queries, several with matching setters such as isAutoLogin with
 * setAutoLogin and getServerMode with setServerMode. It also has a String key-value store and
 * account-keyed date Strings. Getters and setters are separate abstract methods, so the interface
 * alone does not guarantee that a getter returns what its setter stored.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

public interface IDMSSLocalData extends IBaseProvider {
    boolean isFirstRun();
    void setLastDeviceId(String deviceId);
    int getLoginCount();
    int getVideoQuality();
    String getDeviceName(String deviceId);
    boolean isFirstLaunch();
    int getSyncInterval();

    void setPasswordSaved(boolean passwordSaved);

    boolean isRemembered();

    String getLastLoginAccount();

    String getAccountName();

    boolean isAnonymous();

    String getUserToken();

    String getUserName();

    boolean isPasswordSaved();

    boolean isAutoLogin();

    boolean isVoiceEnabled();

    boolean isPushEnabled();

    boolean isNotificationEnabled();

    int getSyncCount();

    boolean isLocalMode();

    boolean isWifiOnly();

    void resetLocalData();

    boolean isDarkMode();

    /**
     * Two writers, putLocalValue and putSecureValue, share one reader, getLocalValue; whether that
     * reader sees keys written by putSecureValue is up to the implementation.
     */
    void putLocalValue(String key, String value);

    void putSecureValue(String key, String value);

    String getLocalValue(String key);

    String getServerAddress();

    String getLanguage();

    int getCacheSize();

    boolean isPrivacyAccepted();

    void syncLocalData();

    void saveSettings(Context context, HashMap<String, String> netSettings);

    HashMap<String, String> loadSettings(Context context);

    void flushLocalCache();

    void clearLocalData();

    boolean isNetworkChanged();

    void setAutoSync(boolean auto);

    void setAutoLogin(boolean auto);

    void setUserToken(String token);

    void setLoginCount(int value);

    void setLanguage(String language);

    void setWifiOnly(boolean wifiOnly);

    void setNotificationEnabled(boolean enabled);

    void setPushEnabled(boolean push);

    /**
     * Two int parameters, dateType then windowSize, so a swapped call still compiles.
     */
    void setWindowSize(int dateType, int windowSize);

    boolean isPad();

    boolean isTablet();

    boolean isTabletDevice();

    /**
     * Each edition flag from here down to isEasyViewerVariant is its own abstract method; none is
     * derived from another in this interface.
     */
    boolean isDmssApp();

    boolean isHdApp();

    boolean isPlusApp();

    boolean isEasyViewApp();

    boolean isEasyViewer();

    boolean isEasyViewerApp();

    boolean isEasyViewerLite();

    boolean isEasyViewerMode();

    boolean isEasyViewerPlus();

    boolean isEasyViewerVariant();

    boolean isSpecialEdition();

    boolean isSpecialVersion();

    boolean isVendorModeDisabled();

    boolean isVendorModeHidden();

    boolean isImportAllowed();

    boolean isImportSupported();

    boolean isShareDepositEnabled();

    boolean isShareLimited();

    boolean isLeaveMessageEnabled();

    boolean isAccountBound();

    boolean isConfigMode();

    boolean isLanMode();

    boolean isLocalDataEmpty();

    boolean isLocalDataLocked();

    boolean isAlternateSplashStyle();

    boolean isAdjustTypeItemHeight();

    boolean isMultiColumnLayout();

    boolean isThreePageMode();

    boolean isSettingTabMode();

    boolean isFullScreenLayout();

    boolean isFullScreenAdaptEnabled();

    boolean isImmersiveTitle();

    boolean isTitleBackHidden();

    boolean isHideBackButton();

    boolean isOrientationFixed();

    boolean isOrientationLocked();

    boolean shouldHideScanTip();

    boolean isServerSwitchEnabled();

    boolean isUpgradeSupported();

    boolean isUpgradePlatformAvailable();

    boolean isDCloudSelected();

    boolean isDCloudSelectCountry();

    boolean isNonWifiPlayAllowed();

    void setNonWifiPlayAllowed(boolean allowed);

    boolean isPipCloseTipEnabled();

    void setPipCloseTipEnabled(boolean enabled);

    int getAppMode();

    int getAppType();

    int getServerMode();

    void setServerMode(int serverMode);

    int getEnhanceMode();

    int getSEnhanceLevel();

    int getDefaultPreviewType();

    int getDevModule();

    /**
     * The setter is named for a preview mode while the nearby getter is getDefaultPreviewType; the
     * interface does not link the two.
     */
    void setDefaultPreviewMode(int mode);

    String getSelectCountry();

    /**
     * Returns a String despite the is prefix, so callers must compare its text rather than use it
     * as a boolean condition.
     */
    String getIsFirstSelectCountry();

    String getServerCountry(Context context);

    String getSavedDate(String account);

    String getPlatformCheckDate(String account);

    /**
     * Account first, date second, both Strings; setUpgradeTipShown takes the same pair, and
     * swapping either argument pair still compiles.
     */
    void setPlatformCheckDate(String account, String date);

    void setUpgradeTipShown(String account, String date);

    String getSelectedAlarmBoxSn();

    void setSelectedAlarmBoxSn(String snCode);

    void updateDeviceIp(String ip);

    void goAppSettings(Activity activity);
}
