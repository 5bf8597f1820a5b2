package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Resolved from "/commonModule/provider/APPProvider". ProviderManager.getSaasService calls
 * getCloudType on this provider on every call, so that method cannot work unless this route
 * resolves.
 */
public interface IApp extends IBaseProvider {
    /**
     * Paired with saveChannelSelection. Both take the deviceId and a Context, and the selection is
     * a list of Integer.
     */
    ArrayList<Integer> getChannelSelection(String deviceId, Context context);

    boolean isFragmentShown(Fragment fragment);

    void saveUserInfo(String userId, String displayName);

    String getErrorMessage(int code);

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
     * A value of 101 makes getSaasService resolve the DCloud provider. Any other value selects the
     * generic SaaS provider.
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
     * Two int and four String positional parameters. Swapping two of the String arguments still
     * compiles, so check the order at each call.
     */
    void reportEvent(String category, int eventId, String action, int value, String label, String extra);

    boolean isLoggedIn();

    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    void clearSession();

    HashSet<String> getSavedAccounts(Context context, String packageName);

    int getAppState();

    void setAppState(int state);

    void saveDeviceOrder(Context context, String deviceId, ArrayList<Integer> channelIds);

    String getDialogText(Activity activity, int messageId, boolean flag);

    int getNetworkType();

    boolean isDebug();

    boolean isTablet();

    String getSystemLanguage(Context context);

    void handleIntent(Activity activity, Bundle intent);

    String getStringById(int resId, Context context);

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

    void saveSelectedDevices(Context context, String deviceId, ArrayList<Integer> channelIds);

    Context getAppContext();

    void setNetworkType(int type);

    String[] getSupportedLanguages();

    String getTranslatedString(String key);
}
