package com.mm.android.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider;
import com.mm.android.base.provider.DssPasswordPreferencesProvider;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.eventcollectionmodule.JJEvent.EConstant;
import com.mm.android.messagemodule.common.DoorMessageManager;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;

import java.util.HashMap;

/**
 * @Description: 针对dmss定制provider
 */
@Route(path = "/MainModule/provider/DMSSLocalDataProvider")
public class DMSSLocalDataProvider implements IDMSSLocalData {

    /**
     * Set by init. Every method except saveSettings and loadSettings reads this field, so init
     * must run before any of them.
     */
    Context context;

    /**
     * Stores the given context as is. Nothing here clears it, since uninit leaves it in place.
     */
    @Override
    public void init(Context context) {
        this.context = context;
    }


    @Override
    public void uninit() {
    }

    /**
     * These answers are fixed and consult no stored value.
     */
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
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.isShowFavTip();
    }

    @Override
    public String getLanguage() {
        DssPasswordPreferencesProvider f = DssPasswordPreferencesProvider.f(context);
        return f.b();
    }

    @Override
    public String getUserToken() {
        DssPasswordPreferencesProvider f = DssPasswordPreferencesProvider.f(context);
        return f.c();
    }

    @Override
    public void setPushEnabled(boolean isEnable) {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        instance.setShowPlayStreamSize(isEnable);
    }

    @Override
    public void putSecureValue(String formatKey, String key) {
        DssPasswordPreferencesProvider f = DssPasswordPreferencesProvider.f(context);
        f.n(formatKey, key);
    }

    @Override
    public void resetLocalData() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        instance.setDebugDcloudOnlineEnvValue();
    }

    @Override
    public void setAutoLogin(boolean isLogin) {
        // Event upload is switched on exactly when auto login is switched off. The flag is set
        // before the preference write.
        EConstant.Companion.setNeedUploadEvent(!isLogin);
        SharedPreferUtility.v(context, isLogin);
    }

    @Override
    public boolean isDarkMode() {
        return false;
    }

    @Override
    public boolean isFirstRun() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.getHarddecoding();
    }

    @Override
    public boolean isAnonymous() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.isShowPlayStreamSize();
    }

    @Override
    public void setWifiOnly(boolean isWifiOnly) {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.j(context);
        j.m(isWifiOnly);
    }

    @Override
    public void setLastDeviceId(String lastDeviceId) {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        instance.setCloudMsgID(lastDeviceId);
    }

    @Override
    public void setPasswordSaved(boolean isPasswordSaved) {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        instance.setDeviceAddTipFlag(isPasswordSaved);
    }

    @Override
    public boolean isVoiceEnabled() {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.j(context);
        return j.i();
    }

    @Override
    public boolean isLocalMode() {
        boolean isLocalMode = SharedPreferUtility.a(context);
        return isLocalMode;
    }

    @Override
    public boolean isFirstLaunch() {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.j(context);
        return j.a();
    }

    @Override
    public void clearLocalData() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        instance.setDebugDcloudTestEnvValue();
    }

    @Override
    public int getLoginCount() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.getPushTime();
    }

    @Override
    public void saveSettings(Context context, HashMap<String, String> netSettings) {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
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
        // True unless the value from SharedPreferUtility.h equals "TH" ignoring case. A null value
        // also gives true, because equalsIgnoreCase returns false for null.
        return !"TH".equalsIgnoreCase(SharedPreferUtility.h(context));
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

        // dateType 0 goes to PushMessageManager and 1 goes to DoorMessageManager. Any other value
        // is ignored without error.
        if (dateType == 0){
            PushMessageManager.g(context).e(windowSize);
        }
        else if (dateType == 1){
            DoorMessageManager.b().a(context, windowSize);
        }
    }

    @Override
    public void setLanguage(String language) {
        DssPasswordPreferencesProvider f = DssPasswordPreferencesProvider.f(context);
        f.l(language);
    }

    @Override
    public int getSyncCount() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.getDenoise();
    }

    @Override
    public String getLocalValue(String key) {
        DssPasswordPreferencesProvider f = DssPasswordPreferencesProvider.f(context);
        return f.d(key);
    }

    @Override
    public void setNotificationEnabled(boolean isEnable) {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.j(context);
        j.n(false);
    }

    @Override
    public String getServerAddress() {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.j(context);
        return j.e();
    }

    @Override
    public void setUserToken(String userToken) {
        DssPasswordPreferencesProvider f = DssPasswordPreferencesProvider.f(context);
        f.m(userToken);
    }

    @Override
    public HashMap<String, String> loadSettings(Context context) {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.getDefaultTimeZone(context);
    }

    @Override
    public void setLoginCount(int count) {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.j(context);
        j.o(count);
    }

    @Override
    public String getAccountName() {
        // Returns the same stored value that isWifiOnly compares against "TH".
        return SharedPreferUtility.h(context);
    }

    @Override
    public void setAutoSync(boolean isAutoSync) {
        // The file name and key must match whatever reads this flag elsewhere. commit writes
        // synchronously, so the caller blocks until the disk write ends.
        SharedPreferences sharedPreferences = context.getSharedPreferences("is_first_change_subscribe", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isFirstDoorChange", isAutoSync);
        edit.commit();
    }

    @Override
    public String getDeviceName(String key) {
        DssPasswordPreferencesProvider f = DssPasswordPreferencesProvider.f(context);
        return f.h(key);
    }

    @Override
    public void putLocalValue(String formatKey, String key) {
        DssPasswordPreferencesProvider f = DssPasswordPreferencesProvider.f(context);
        f.q(formatKey, key);
    }

    @Override
    public String getUserName() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.getCloudMsgID();
    }

    @Override
    public boolean isPushEnabled() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.isShowDeviceAddTip();
    }

    @Override
    public int getCacheSize() {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.j(context);
        return j.d();
    }

    @Override
    public boolean isPrivacyAccepted() {
        return false;
    }

    @Override
    public String getLastLoginAccount() {
        // Returns a constant, whatever account last logged in.
        return "DMSS";
    }

    @Override
    public boolean isNotificationEnabled() {
        DssGeneralConfigPreferencesProvider j = DssGeneralConfigPreferencesProvider.j(context);
        return j.c();
    }

    @Override
    public int getVideoQuality() {
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        return instance.getPTZConfig();
    }
}
