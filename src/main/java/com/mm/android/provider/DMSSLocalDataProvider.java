/*
 * Answers the IDMSSLocalData queries for the DMSS phone build, and ARouter registers it under its
 * route path. Many methods fetch one of three singleton preference stores
 * (DssConfigPreferencesUtils, DssPasswordPreferencesProvider or
 * DssGeneralConfigPreferencesProvider) with the stored context and forward to one getter or
 * setter. A setter and a getter here share a value only when both touch the same store field, as
 * setPushEnabled and isAnonymous do. A private preferences file, dss_local_data, holds the
 * settings this class keeps itself, and most build-identity and layout queries return constants.
 * init must run before any method that relies on the context field.
 */
package com.mm.android.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider;
import com.mm.android.base.provider.DssPasswordPreferencesProvider;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.eventcollectionmodule.JJEvent.EConstant;
import com.mm.android.messagemodule.common.DoorMessageManager;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;

import java.util.HashMap;

/**
 * @Description: 针对dmss定制provider
 */
@Route(path = "/MainModule/provider/DMSSLocalDataProvider")
public class DMSSLocalDataProvider implements IDMSSLocalData {

    /**
     * Set only by init and used by the store lookups below; it is null until init runs.
     * saveSettings, loadSettings and getServerCountry use their own context parameter instead.
     */
    Context context;

    @Override
    public void init(Context context) {
        // Nothing else in the class assigns this field, so every later lookup uses the context
        // given here.
        this.context = context;
    }


    @Override
    public void uninit() {
    }

    @Override
    public boolean isRemembered() {
        return false;
    }

    @Override
    public boolean isPasswordSaved() {
        return true;
    }

    @Override
    public boolean isAutoLogin() {
        // The result is the store's isShowFavTip flag, and no method in this class writes that
        // flag.
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.isShowFavTip();
    }

    @Override
    public String getLanguage() {
        DssPasswordPreferencesProvider provider = DssPasswordPreferencesProvider.getInstance(context);
        return provider.getLanguage();
    }

    @Override
    public String getUserToken() {
        DssPasswordPreferencesProvider provider = DssPasswordPreferencesProvider.getInstance(context);
        return provider.getUserToken();
    }

    @Override
    public void setPushEnabled(boolean isEnable) {
        // Written as the show-play-stream-size flag, which isAnonymous reads back, so the two
        // methods share one stored value.
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        instance.setShowPlayStreamSize(isEnable);
    }

    @Override
    public void putSecureValue(String key, String value) {
        DssPasswordPreferencesProvider provider = DssPasswordPreferencesProvider.getInstance(context);
        provider.putSecureValue(key, value);
    }

    @Override
    public void resetLocalData() {
        // resetLocalData, clearLocalData, flushLocalCache and syncLocalData each call one of the
        // four setDebugDcloud...Value setters (online, test, devE2E, dev). DMSSMainProvider's
        // environment checks read getDebugDcloudEnvValue and compare it with online, test, dev and
        // devE2E.
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        instance.setDebugDcloudOnlineEnvValue();
    }

    @Override
    public void setAutoLogin(boolean isLogin) {
        // The two flags move in opposite directions. setAutoLogin(true) turns event upload off and
        // the user-experience setting on, and false does the reverse.
        EConstant.Companion.setNeedUploadEvent(!isLogin);
        SharedPreferUtility.setUserExperienceEnabled(context, isLogin);
    }

    @Override
    public boolean isDarkMode() {
        return false;
    }

    @Override
    public boolean isFirstRun() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        // Reads the hard-decoding flag, which no setter in this class writes.
        return instance.getHarddecoding();
    }

    @Override
    public boolean isAnonymous() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        // Returns the flag that setPushEnabled writes.
        return instance.isShowPlayStreamSize();
    }

    @Override
    public void setWifiOnly(boolean isWifiOnly) {
        // Stored as the auto-playback flag, which isFirstLaunch reads. isWifiOnly does not read
        // it; it works from the country code.
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.getInstance(context);
        j.setAutoPlayback(isWifiOnly);
    }

    @Override
    public void setLastDeviceId(String lastDeviceId) {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        // Stored as the cloud message ID, which getUserName returns.
        instance.setCloudMsgID(lastDeviceId);
    }

    @Override
    public void setPasswordSaved(boolean isPasswordSaved) {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        instance.setDeviceAddTipFlag(isPasswordSaved);
    }

    @Override
    public boolean isVoiceEnabled() {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.getInstance(context);
        return j.isPictureInPicture();
    }

    @Override
    public boolean isLocalMode() {
        return SharedPreferUtility.isLocalMode(context);
    }

    @Override
    public boolean isFirstLaunch() {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.getInstance(context);
        // Reads the auto-playback flag written by setWifiOnly.
        return j.isAutoPlayback();
    }

    @Override
    public void clearLocalData() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        instance.setDebugDcloudTestEnvValue();
    }

    @Override
    public int getLoginCount() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        // Returns the push-time value. setLoginCount writes through a different store,
        // DssGeneralConfigPreferencesProvider.
        return instance.getPushTime();
    }

    @Override
    public void saveSettings(Context context, HashMap<String, String> netSettings) {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        // Both the store lookup and the argument use the context parameter, not the field.
        // loadSettings reads the map back through getDefaultTimeZone in the same way.
        instance.setDefaultTimeZone(context, netSettings);
    }

    @Override
    public void flushLocalCache() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        instance.setDebugDcloudDevE2EValue();
    }

    @Override
    public boolean isNetworkChanged() {
        return false;
    }

    @Override
    public boolean isWifiOnly() {
        // True unless the value from SharedPreferUtility.getCountryCode equals "TH" ignoring case. A null value
        // also gives true, because equalsIgnoreCase returns false for null.
        return !"TH".equalsIgnoreCase(SharedPreferUtility.getCountryCode(context));
    }

    @Override
    public int getSyncInterval() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.getCaptureMode();
    }

    @Override
    public void syncLocalData() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        instance.setDebugDcloudDevEnvValue();
    }

    @Override
    public void setWindowSize(int dateType, int windowSize) {

        // dateType 0 clears push messages and 1 clears door messages, each with windowSize as the
        // argument. Any other dateType does nothing.
        if (dateType == 0){
            PushMessageManager.getInstance(context).removeMessages(windowSize);
        }
        else if (dateType == 1){
            DoorMessageManager.getInstance().removeMessages(context, windowSize);
        }
    }

    @Override
    public void setLanguage(String language) {
        DssPasswordPreferencesProvider provider = DssPasswordPreferencesProvider.getInstance(context);
        provider.setLanguage(language);
    }

    @Override
    public int getSyncCount() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        // getSyncCount, getEnhanceMode and getSEnhanceLevel all return the same denoise value.
        return instance.getDenoise();
    }

    @Override
    public String getLocalValue(String key) {
        DssPasswordPreferencesProvider provider = DssPasswordPreferencesProvider.getInstance(context);
        return provider.getLocalValue(key);
    }

    @Override
    public void setNotificationEnabled(boolean isEnable) {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.getInstance(context);
        j.setNotificationEnabled(isEnable);
    }

    @Override
    public String getServerAddress() {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.getInstance(context);
        return j.getServerAddress();
    }

    @Override
    public void setUserToken(String userToken) {
        DssPasswordPreferencesProvider provider = DssPasswordPreferencesProvider.getInstance(context);
        provider.setUserToken(userToken);
    }

    @Override
    public HashMap<String, String> loadSettings(Context context) {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.getDefaultTimeZone(context);
    }

    @Override
    public void setLoginCount(int count) {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.getInstance(context);
        j.setLoginCount(count);
    }

    @Override
    public String getAccountName() {
        // This is the same country code that isWifiOnly compares with TH.
        return SharedPreferUtility.getCountryCode(context);
    }

    @Override
    public void setAutoSync(boolean isAutoSync) {
        // Uses its own preferences file, not dss_local_data, under the key isFirstDoorChange.
        // commit writes synchronously on the calling thread, unlike the apply calls further down,
        // and its boolean result is ignored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("is_first_change_subscribe", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isFirstDoorChange", isAutoSync);
        edit.commit();
    }

    @Override
    public String getDeviceName(String key) {
        DssPasswordPreferencesProvider provider = DssPasswordPreferencesProvider.getInstance(context);
        return provider.getDeviceName(key);
    }

    @Override
    public void putLocalValue(String key, String value) {
        DssPasswordPreferencesProvider provider = DssPasswordPreferencesProvider.getInstance(context);
        provider.putLocalValue(key, value);
    }

    @Override
    public String getUserName() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        // Returns the value that setLastDeviceId stores.
        return instance.getCloudMsgID();
    }

    @Override
    public boolean isPushEnabled() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        // The store is asked for isShowDeviceAddTip, while setPasswordSaved writes through
        // setDeviceAddTipFlag.
        return instance.isShowDeviceAddTip();
    }

    @Override
    public int getCacheSize() {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.getInstance(context);
        return j.getCacheSize();
    }

    @Override
    public boolean isPrivacyAccepted() {
        return false;
    }

    @Override
    public String getLastLoginAccount() {
        return "DMSS";
    }

    @Override
    public boolean isNotificationEnabled() {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.getInstance(context);
        return j.isNotificationEnabled();
    }

    @Override
    public int getVideoQuality() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.getPTZConfig();
    }

    private SharedPreferences localPrefs() {
        // The file is opened on each call rather than cached. It holds the preview mode, the
        // per-account upgrade-tip and platform-check dates, the selected alarm box, the server
        // mode and the two play flags. MODE_PRIVATE keeps it to this app.
        return context.getSharedPreferences("dss_local_data", Context.MODE_PRIVATE);
    }

    // What this build is: the DMSS app for phones. The pad, HD, EasyViewer and special-edition
    // builds answer these the other way.

    @Override
    public boolean isDmssApp() {
        return true;
    }

    /** The DMSS builds are of the "plus" flavour (UIUtility.getProductFlavor). */
    @Override
    public boolean isPlusApp() {
        // equals on the literal makes a null flavour give false rather than throw.
        return "plus".equals(UIUtility.getProductFlavor(context));
    }

    @Override
    public boolean isHdApp() {
        return false;
    }

    @Override
    public boolean isPad() {
        return false;
    }

    @Override
    public boolean isTablet() {
        return false;
    }

    @Override
    public boolean isTabletDevice() {
        return false;
    }

    @Override
    public boolean isEasyViewApp() {
        return false;
    }

    @Override
    public boolean isEasyViewer() {
        return false;
    }

    @Override
    public boolean isEasyViewerApp() {
        return false;
    }

    @Override
    public boolean isEasyViewerLite() {
        return false;
    }

    @Override
    public boolean isEasyViewerMode() {
        return false;
    }

    @Override
    public boolean isEasyViewerPlus() {
        return false;
    }

    @Override
    public boolean isEasyViewerVariant() {
        return false;
    }

    @Override
    public boolean isSpecialEdition() {
        return false;
    }

    @Override
    public boolean isSpecialVersion() {
        return false;
    }

    /** 100 is this app's mode; 101 is the EasyViewer one. */
    @Override
    public int getAppMode() {
        return 100;
    }

    @Override
    public int getAppType() {
        // Same value, 100, as getAppMode.
        return 100;
    }

    // Layout variants of the pad and of some phone models: none applies to this build.

    @Override
    public boolean isAdjustTypeItemHeight() {
        return false;
    }

    @Override
    public boolean isAlternateSplashStyle() {
        return false;
    }

    @Override
    public boolean isMultiColumnLayout() {
        return false;
    }

    @Override
    public boolean isThreePageMode() {
        return false;
    }

    @Override
    public boolean isSettingTabMode() {
        return false;
    }

    @Override
    public boolean isFullScreenLayout() {
        return false;
    }

    @Override
    public boolean isFullScreenAdaptEnabled() {
        return false;
    }

    @Override
    public boolean isImmersiveTitle() {
        return false;
    }

    @Override
    public boolean isTitleBackHidden() {
        return false;
    }

    @Override
    public boolean isHideBackButton() {
        return false;
    }

    @Override
    public boolean isOrientationFixed() {
        return false;
    }

    @Override
    public boolean isOrientationLocked() {
        return false;
    }

    @Override
    public boolean shouldHideScanTip() {
        return false;
    }

    @Override
    public boolean isConfigMode() {
        return false;
    }

    @Override
    public boolean isLanMode() {
        return false;
    }

    @Override
    public boolean isLeaveMessageEnabled() {
        return false;
    }

    @Override
    public boolean isVendorModeDisabled() {
        return false;
    }

    @Override
    public boolean isVendorModeHidden() {
        return false;
    }

    @Override
    public boolean isShareDepositEnabled() {
        return false;
    }

    @Override
    public boolean isShareLimited() {
        return false;
    }

    @Override
    public boolean isServerSwitchEnabled() {
        return false;
    }

    @Override
    public boolean isDCloudSelectCountry() {
        return false;
    }

    // What the OEM configuration allows.

    /** The app is bound to cloud accounts when its OEM configuration asks for them. */
    @Override
    public boolean isAccountBound() {
        return OEMMoudle.instance().isNeedCloudAccount();
    }

    @Override
    public boolean isUpgradeSupported() {
        // isUpgradeSupported and isUpgradePlatformAvailable follow the same OEM flag as
        // isAccountBound, so the three always agree.
        return OEMMoudle.instance().isNeedCloudAccount();
    }

    @Override
    public boolean isUpgradePlatformAvailable() {
        return OEMMoudle.instance().isNeedCloudAccount();
    }

    /** Cloud devices can be imported when the OEM configuration synchronizes with the cloud. */
    @Override
    public boolean isImportSupported() {
        return OEMMoudle.instance().isNeedSynchronize();
    }

    @Override
    public boolean isImportAllowed() {
        // Fixed false, whatever isImportSupported returns.
        return false;
    }

    /**
     * Whether this build starts on the DCloud platform (101) rather than the base cloud (100): it
     * does not. The app provider reads this while it is built, so it asks no provider.
     */
    @Override
    public boolean isDCloudSelected() {
        return false;
    }

    // The splash's checks.

    /** No device has been added on this phone yet. */
    @Override
    public boolean isLocalDataEmpty() {
        // queryNumEntries counts the rows of the devices table in the DBHelper database, so even
        // one row gives false.
        return DatabaseUtils.queryNumEntries(DBHelper.instance().getDatabase(), "devices") == 0;
    }

    /** The app password protects the local data. */
    @Override
    public boolean isLocalDataLocked() {
        return DssPasswordPreferencesProvider.getInstance(context).isPasswordEnabled();
    }

    // Settings kept here.

    /** The page the app opens on: -1 home, 0 preview, 3 door, 4 alarm, 8 door access. */
    @Override
    public int getDefaultPreviewType() {
        // setDefaultPreviewMode writes this key. A fresh install with no write yet also gets -1,
        // the home page.
        return localPrefs().getInt("defaultPreviewMode", -1);
    }

    @Override
    public int getDevModule() {
        // Shares the defaultPreviewMode key, so it changes whenever setDefaultPreviewMode is
        // called.
        return getDefaultPreviewType();
    }

    @Override
    public void setDefaultPreviewMode(int mode) {
        // apply queues the disk write, but the in-memory value changes at once, so the next
        // getDefaultPreviewType already sees the new mode.
        localPrefs().edit().putInt("defaultPreviewMode", mode).apply();
    }

    /** The talk's noise reduction level, as the local settings keep it. */
    @Override
    public int getEnhanceMode() {
        return DssConfigPreferencesUtils.getInstance(context).getDenoise();
    }

    @Override
    public int getSEnhanceLevel() {
        return DssConfigPreferencesUtils.getInstance(context).getDenoise();
    }

    @Override
    public String getSelectCountry() {
        return SharedPreferUtility.getCountry(context);
    }

    @Override
    public String getIsFirstSelectCountry() {
        return SharedPreferUtility.getIsFirstSelectCountry(context);
    }

    @Override
    public String getServerCountry(Context context) {
        // Reads the region with the context passed in, not the field.
        return SharedPreferUtility.getRegion(context);
    }

    @Override
    public String getSavedDate(String account) {
        // The key is the prefix plus the account, so account "a" reads upgradeTip_a, which
        // setUpgradeTipShown writes. A null account becomes upgradeTip_null through string
        // concatenation, and a key never written yields the empty string.
        return localPrefs().getString("upgradeTip_" + account, "");
    }

    @Override
    public String getPlatformCheckDate(String account) {
        // Same key scheme under platformCheck_, written by setPlatformCheckDate.
        return localPrefs().getString("platformCheck_" + account, "");
    }

    @Override
    public void setPlatformCheckDate(String account, String date) {
        // apply makes the value visible to getPlatformCheckDate at once, even before the disk
        // write finishes.
        localPrefs().edit().putString("platformCheck_" + account, date).apply();
    }

    @Override
    public void setUpgradeTipShown(String account, String date) {
        localPrefs().edit().putString("upgradeTip_" + account, date).apply();
    }

    @Override
    public String getSelectedAlarmBoxSn() {
        return localPrefs().getString("selectedAlarmBoxSn", "");
    }

    @Override
    public void setSelectedAlarmBoxSn(String snCode) {
        localPrefs().edit().putString("selectedAlarmBoxSn", snCode).apply();
    }

    /** The alarm box now shown, known by its address as the home page stores it. */
    @Override
    public void updateDeviceIp(String ip) {
        // Writes the address under the selectedAlarmBoxSn key, so getSelectedAlarmBoxSn returns it
        // afterwards.
        setSelectedAlarmBoxSn(ip);
    }

    /** 100 the account server, 101 the other one the registration may switch from. */
    @Override
    public int getServerMode() {
        // Gives 100 when the key has never been written.
        return localPrefs().getInt("serverMode", 100);
    }

    @Override
    public void setServerMode(int serverMode) {
        localPrefs().edit().putInt("serverMode", serverMode).apply();
    }

    @Override
    public boolean isNonWifiPlayAllowed() {
        // Non-Wi-Fi play stays off until setNonWifiPlayAllowed(true) is stored.
        return localPrefs().getBoolean("nonWifiPlay", false);
    }

    @Override
    public void setNonWifiPlayAllowed(boolean allowed) {
        localPrefs().edit().putBoolean("nonWifiPlay", allowed).apply();
    }

    @Override
    public boolean isPipCloseTipEnabled() {
        // The tip stays on until setPipCloseTipEnabled(false) is stored.
        return localPrefs().getBoolean("pipCloseTip", true);
    }

    @Override
    public void setPipCloseTipEnabled(boolean enabled) {
        localPrefs().edit().putBoolean("pipCloseTip", enabled).apply();
    }

    /** Opens the system page of this app's settings (its permissions). */
    @Override
    public void goAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // fromParts builds a package:<name> URI, which the details screen uses to choose which app
        // to show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Started without a request code, so nothing comes back to the activity.
        activity.startActivity(intent);
    }
}
