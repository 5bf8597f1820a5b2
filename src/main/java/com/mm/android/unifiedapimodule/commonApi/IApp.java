/*
 * Declares the app-wide service that ProviderManager resolves at
 * /commonModule/provider/APPProvider through getAppProvider and its aliases getAppInfoProvider,
 * getFileProvider and getUiProvider. It mixes app and user state accessors, many of them get/set
 * pairs such as getUserRole and setUserRole, with Activity navigation and Context-based helpers.
 * Several near-identical names, such as isLoggedIn and isLogin, or isPad, isPadMode and isTablet,
 * are separate abstract methods. An implementation must supply each one, and nothing here makes
 * their answers agree.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public interface IApp extends IBaseProvider {
    /**
     * Takes the device id before the Context, as saveChannelSelection does, while
     * saveSelectedDevices and saveAlarmNetSelection take the Context first.
     */
    ArrayList<Integer> getChannelsByDevice(String deviceId, Context context);

    boolean isFragmentShown(Fragment fragment);

    void saveUserInfo(String userId, String displayName);

    String getErrorMessage(int cloudType);

    String getAppName();

    int getVersionCode();

    int compareVersion(AppVersionInfo info);

    HashSet<String> getAllowedPermissions(Context context, String packageName);

    String getAppId();

    String getPushToken();

    String getChannelName(Context context);

    void setLogEnabled(boolean enabled);

    void setFirstLaunch(boolean firstLaunch);

    void clearCache(Context context);

    boolean isNetworkAvailable(Context context);

    String getDeviceId(Context context);

    void saveCredentials(String account, String passwordHash);

    /**
     * ProviderManager.getSaasService reads this on every SaaS lookup: 101 selects the DCloud route
     * and any other value selects the default SaaS route.
     */
    int getCloudType();

    String getLanguageCode();

    String getServerUrl();

    void setServerUrl(String serverUrl);

    void saveChannelSelection(String deviceId, Context context, ArrayList<Integer> channelIds);

    int getUserRole();

    void restartApp();

    void setUserRole(int role);

    String getUserName();

    void startMainActivity(Activity activity, Bundle bundle);

    void startLoginActivity(Activity activity, Bundle bundle);

    /**
     * Six positional parameters in the order String, int, String, int, String, String; the four
     * Strings can be swapped, and so can the two ints, without a compile error, so check the order
     * at each call.
     */
    void reportEvent(String category, int eventId, String action, int value, String label, String extra);

    boolean isLoggedIn();

    /**
     * Exposes ORMLite's helper type directly, so any caller of this method compiles against
     * ORMLite.
     */
    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    void clearSession();

    HashSet<String> getSavedAccounts(Context context, String packageName);

    int getAppState();

    void setAppState(int state);

    void saveDeviceOrder(Context context, String type, ArrayList<Integer> deviceOrder);

    String getDialogText(Activity activity, int messageId, boolean flag);

    int getNetworkType();

    boolean isDebug();

    boolean isTablet();

    String getSystemLanguage(Context context);

    void handleIntent(Activity activity, Bundle bundle);

    String getStringById(int errorCode, Context context);

    String getAppDirectory(Context context);

    void setToken(String token);

    int getScreenWidth();

    String getCountryCode();

    boolean isFirstRun();

    void setScreenOrientation(int orientation);

    String getLocale();

    void finishApp(Activity activity);

    String getTimeZone();

    String getRegion();

    void showPrivacyPolicy(Activity activity);

    Fragment getHomeFragment();

    String getSessionId();

    void exitApp();

    void registerHandler(Handler handler);

    SimpleDateFormat getDateFormat();

    /**
     * Shares the (Context, String, ArrayList<Integer>) shape with saveDeviceOrder and
     * saveAlarmNetSelection, so passing a list meant for one of them to another still compiles.
     */
    void saveSelectedDevices(Context context, String deviceId, ArrayList<Integer> channelIds);

    Context getAppContext();

    void setNetworkType(int type);

    String[] getSupportedLanguages();

    String getTranslatedString(String key);

    void init();

    void start();

    Context getContext();

    Context getApplicationContext();

    int getAppType();

    int getLoginType();

    void setLoginType(int loginType);

    int getCustomizedType();

    int getP2pLoginMode();

    int getRecordQueryMode();

    int getPushState();

    void setPushState(int pushState);

    int getMessageType();

    void setMessageType(int messageType);

    int getMessageFrom();

    int getMessageShowMode();

    String[] getMessageKeys();

    void setCloudFilterType(int filterType);

    void setLocalFilterType(int filterType);

    void checkUpdate(Handler callback);

    boolean isLogin();

    boolean isPad();

    boolean isPadMode();

    boolean isTabletMode();

    boolean isTabletUi();

    boolean isLargeScreen();

    boolean isLandscape();

    boolean isLandscapeMode();

    boolean isDarkStyle();

    boolean isDarkTheme();

    boolean isTransparentWindowStyle();

    boolean isDirectPreview();

    boolean isNewPlayback();

    boolean isPlaybackCalendarEnabled();

    boolean isPreviewMenuEnabled();

    boolean isVideoMessageEnabled();

    boolean isCloudEnabled();

    boolean isShareAllowed();

    boolean isCustomEdition();

    boolean isCustomizedMode();

    boolean isMaintainServiceSupported();

    boolean isVideoSizeTipShown();

    void setVideoSizeTipShown(boolean shown);

    String getSupportFunctions();

    String getToken();

    String getClientId();

    String getAccessKey();

    String getAccountId();

    String getPublicKey();

    String getCryptKey();

    String getPushAccount(Context context);

    /**
     * Returns a raw Class, so the activity type is unchecked at compile time; IDMSSCompatible
     * declares a method with the same name and signature on a different provider.
     */
    Class getMainActivityClass();

    String getErrorDescription(Context context, int errorCode, String type);

    void goHome(Activity activity, Bundle bundle);

    void goToNiceDay(Activity activity);

    void notifyPageCreated();

    void onLoginFinished();

    /**
     * Two address and port pairs, p2pIp with p2pPort and pssIp with pssPort, followed by
     * credentials; the compiler sees the four Strings, and likewise the two ints, as
     * interchangeable.
     */
    void initP2pServer(String p2pIp, int p2pPort, String pssIp, int pssPort, String userName, String password);

    void setAppId(String appId);

    void setSessionId(String sessionId);

    void setDeviceIp(String ip);

    /**
     * This setter and the next three share the signature (String userName, String password) but
     * are distinct abstract methods; the interface does not make one stand in for another.
     */
    void setLoginAccount(String userName, String password);

    void setLoginInfo(String userName, String password);

    void saveLoginParams(String userName, String password);

    void setUserInfo(String userName, String password);

    /**
     * Both keys are Strings in a fixed order, access key first, so a swapped call still compiles.
     */
    void setRequestKeys(String accessKey, String secretKey);

    void setUserPrefsKeys(String prefsName, String prefsKey);

    void removePreferences(String key1, String key2);

    void saveAlarmNetSelection(Context context, String deviceId, ArrayList<Integer> selection);

    void setEngineerRankList(List<ShowEngineerRankBean> engineerRanks);
}
