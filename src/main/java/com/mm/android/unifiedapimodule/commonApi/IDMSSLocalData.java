package com.mm.android.unifiedapimodule.commonApi;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

/**
 * Resolved from "/MainModule/provider/DMSSLocalDataProvider". Its isFirstRun is separate from
 * IApp.isFirstRun, which is served by a different provider.
 */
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

    void putLocalValue(String key, String value);

    /**
     * This interface has no matching secure getter. getLocalValue is the only String-keyed reader
     * it declares.
     */
    void putSecureValue(String key, String value);

    String getLocalValue(String key);

    String getServerAddress();

    String getLanguage();

    int getCacheSize();

    boolean isPrivacyAccepted();

    boolean syncLocalData();

    /**
     * Pairs with loadSettings, which returns the same String-to-String map type.
     */
    void saveSettings(Context context, HashMap<String, String> deviceName);

    HashMap<String, String> loadSettings(Context context);

    void flushLocalCache();

    void clearUserData();

    void resetSettings();

    void setAutoSync(boolean auto);

    void setAutoLogin(boolean auto);

    void setUserToken(String token);

    void setLoginCount(int value);

    void setLanguage(String language);

    void setWifiOnly(boolean wifiOnly);

    void setNotificationEnabled(boolean enabled);

    void setPushEnabled(boolean push);

    void setWindowSize(int width, int height);
}
