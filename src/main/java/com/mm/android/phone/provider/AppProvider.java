/*
 * Implements the app-wide IApp provider that ARouter finds by its route. Most methods delegate to
 * preference utilities, the OEM configuration singleton, or other providers reached through
 * ProviderManager. The context stored by init(Context) backs the preference-provider and locale
 * lookups, so that call has to come first. The server type (100 base, 101 DCloud) decides which
 * token-server host and ports go into the addresses built by getErrorMessage, getPushToken and
 * saveCredentials. Many getters and setters are aliases that feed into these few methods. The P2P
 * server-list refresh runs on a thread pool and hands its result to the P2P provider.
 */
package com.mm.android.phone.provider;

import com.alibaba.android.arouter.launcher.ARouter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.buss.commonmodule.CloudBussiness;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_Login;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.utils.DrakThemeUtils;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.SharedPreferAccountUtility;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.usermodule.provider.ThreadPool;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.usermodule.utils.UserPrefsKey;
import com.mm.logic.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/commonModule/provider/APPProvider")
public class AppProvider implements IApp, SendPushIdTask.SendPushIdListener {

    /**
     * Set only by init(Context), and read by the preference-provider calls, getCountryCode,
     * removePreferences and the dark-mode check. getCountryCode dereferences it directly, so
     * init(Context) must have run before that method is called.
     */
    Context context;
    /**
     * setFirstLaunch sets this flag and onLoginFinished clears it; isFirstRun returns it. It is
     * false until first set, and nothing persists it.
     */
    private boolean ready;
    /**
     * Holds whatever setToken last stored, and getLanguageCode returns it unchanged. It is null
     * before setToken has been called.
     */
    private String cachePath;
    // 101: DCloud, 100: base cloud
    private final int defaultServerType = ProviderManager.getDMSSLocalDataProvider().isDCloudSelected() ? 101 : 100;
    /**
     * Field initializers run in declaration order, so defaultServerType is already set here.
     * setNetworkType and setLoginType replace this value, and getCloudType and its aliases return
     * it.
     */
    private int serverType = defaultServerType;

    @Override
    public ArrayList<Integer> getChannelsByDevice(String uuid, Context context) {
        return SharedPreferUtility.getChannelsByDevice(uuid, context);
    }

    @Override
    public void saveUserInfo(String deviceToken, String userName) {
        ProviderManager.getSaasService().saveUserInfo(deviceToken, userName);
    }

    @Override
    public String getErrorMessage(int cloudType) {
        String urlStr;
        // The result is host + ":" + port from the OEM settings. The HTTPS flag is a string:
        // Boolean.valueOf returns true only for "true" in any letter case, and any other value,
        // including null, selects the HTTP port. Every type other than 101, 100 included, takes
        // the base token server.
        if (cloudType == 101) {
            Boolean isHttps = Boolean.valueOf(OEMMoudle.instance().getHttpsEnableDCloud());
            // Which DCloud host is used depends on the active environment, not on cloudType.
            String tokenServerAddress = getDCloudTokenServerAddress();
            urlStr = isHttps
                    ? tokenServerAddress + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud()
                    : tokenServerAddress + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpDCloud();
        } else {
            Boolean isHttps = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            String tokenServerAddress = OEMMoudle.instance().getTokenSvrAddr();
            urlStr = isHttps
                    ? tokenServerAddress + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttps()
                    : tokenServerAddress + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttp();
        }

        return urlStr;
    }

    @Override
    public String getAppName() {
        String tokenSvrAddrDCloud = null;
        // The first environment check that holds wins, so the order of the checks matters. The E2E
        // and base branches return OpenAPI addresses; the other branches return token-server
        // hosts.
        if (ProviderManager.getDMSSMainProvider().isDCloudEnv()) {    // DCloud
            tokenSvrAddrDCloud = OEMMoudle.instance().getTokenSvrAddrDCloud();
        } else if (ProviderManager.getDMSSMainProvider().isDCloudTestEnv()) {    // DCloud test
            tokenSvrAddrDCloud = OEMMoudle.instance().getTokenSvrAddrDCloudTest();
        } else if (ProviderManager.getDMSSMainProvider().isDCloudDevEnv()) {    // DCloud dev
            tokenSvrAddrDCloud = OEMMoudle.instance().getTokenSvrAddrDCloudDev();
        } else if (ProviderManager.getDMSSMainProvider().isE2EEnv()) {    // DCloud E2E
            tokenSvrAddrDCloud = OEMMoudle.instance().getOpenApiAddrE2E();
        } else {    // Base
            tokenSvrAddrDCloud = OEMMoudle.instance().getOpenApiAddr();
        }
        return tokenSvrAddrDCloud;
    }

    @Override
    public int getVersionCode() {
        // Like the other DssGeneralConfigPreferencesProvider calls here, this goes through
        // getInstance with the context stored by init(Context).
        return DssGeneralConfigPreferencesProvider.getInstance(context).getVersionCode();

    }

    @Override
    public HashSet<String> getAllowedPermissions(Context context, String account) {
        return SharedPreferUtility.getAllowedPermissions(context, account);
    }

    @Override
    public String getAppId() {
        String appId = null;
        // Returns the OpenAPI secret constant of the active environment. The DCloud production
        // branch and the fallback return the same constant.
        if (ProviderManager.getDMSSMainProvider().isDCloudEnv()) {    // DCloud
            appId = LoginModule.OPENAPI_APPSECRET;
        } else if (ProviderManager.getDMSSMainProvider().isDCloudTestEnv()) {    // DCloud test
            appId = LoginModule.OPENAPI_APPSECRET_TEST;
        } else if (ProviderManager.getDMSSMainProvider().isDCloudDevEnv()) {    // DCloud dev
            appId = LoginModule.OPENAPI_APPSECRET_DEV;
        } else if (ProviderManager.getDMSSMainProvider().isE2EEnv()) {    // DCloud E2E
            appId = LoginModule.OPENAPI_APPSECRET_E2E;
        } else {
            appId = LoginModule.OPENAPI_APPSECRET;
        }
        return appId;
    }

    @Override
    public String getPushToken() {
        String url;
        // Builds host:port the same way getErrorMessage does, keyed on the current server type.
        // For example, with serverType 101 and the DCloud HTTPS flag "true", the result is the
        // environment's DCloud token host, a colon, and the DCloud HTTPS port.
        if (getCloudType() == 101) {
            Boolean isHttps = Boolean.valueOf(OEMMoudle.instance().getHttpsEnableDCloud());
            String tokenServerAddress = getDCloudTokenServerAddress();
            url = isHttps
                    ? tokenServerAddress + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud()
                    : tokenServerAddress + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpDCloud();
        } else {
            Boolean isHttps = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            String tokenServerAddress = OEMMoudle.instance().getTokenSvrAddr();
            url = isHttps
                    ? tokenServerAddress + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttps()
                    : tokenServerAddress + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttp();
        }
        return url;

    }

    @Override
    public String getChannelName(Context context) {
        String channelName = PushHelper.getInstance().getPushInfo(context);
        return channelName;
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        // Writes the push-id-sent preference, which isTablet reads back and onSendPushIdResult
        // also sets.
        SharedPreferAccountUtility.setPushIdSent(enabled);
    }

    @Override
    public void setFirstLaunch(boolean ready) {
        // Only the in-memory flag changes; a new provider instance starts with it false again.
        this.ready = ready;
    }

    @Override
    public void clearCache(Context context) {
        SharedPreferUtility.clearCache(context);
    }

    @Override
    public void registerHandler(Handler handler) {

    }

    @Override
    public boolean isNetworkAvailable(Context appContext) {
        return SharedPreferUtility.isNetworkAvailable(appContext);
    }

    @Override
    public String getDeviceId(Context context) {
        return SharedPreferUtility.getDeviceId(context);
    }

    @Override
    public BaseFragment getHomeFragment() {
        return null;
    }

    @Override
    public String getDialogText(Activity activity, int errorCode, boolean showWarning) {
        return null;
    }

    @Override
    public void finishApp(Activity activity) {

    }

    @Override
    public void saveCredentials(String account, String passwordHash) {
        // Only the host follows serverType: exactly 100 gives the base token server, and any other
        // value gives the DCloud one. The port and the 1/0 HTTPS flag always come from the DCloud
        // OEM settings. Integer.valueOf throws NumberFormatException if that port string is not a
        // number.
        CloudBussiness.getInstance().setResetParams(serverType == 100 ? OEMMoudle.instance().getTokenSvrAddr() : getDCloudTokenServerAddress(),
                Boolean.parseBoolean(OEMMoudle.instance().getHttpsEnableDCloud())
                        ? Integer.valueOf(OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud()) : Integer.valueOf(OEMMoudle.instance().getTokenSvrAddrPortHttpDCloud())
                , Boolean.parseBoolean(OEMMoudle.instance().getHttpsEnableDCloud()) ? 1 : 0, account, passwordHash);
    }

    @Override
    public int getCloudType() {
        // Starts at defaultServerType and changes only through setNetworkType, or through
        // setLoginType, which calls it.
        return this.serverType;
    }

    @Override
    public String getLanguageCode() {
        return cachePath;
    }

    @Override
    public String getServerUrl() {
        return SDCardUtil.getVideoPath();
    }

    @Override
    public void setServerUrl(String serverUrl) {

    }

    @Override
    public void saveChannelSelection(String uuid, Context context, ArrayList<Integer> selectedChannels) {
        SharedPreferUtility.saveChannelSelection(uuid, context, selectedChannels);
    }

    @Override
    public void restartApp() {
        // Refreshes the shared common data with the app provider's context and system language,
        // the account-type-3 user name, the user's phone number and the compatible-mode flag.
        GlobalCommonProviderData.getInstance().setCommonProviderData(ProviderManager.getAppProvider().getAppContext(),
                ProviderManager.getAppProvider().getSystemLanguage(ProviderManager.getAppProvider().getAppContext()),
                ProviderManager.getApiAccountCustomProvider().getUsername(3),
                ProviderManager.getUserProvider().getUserPhone(),
                ProviderManager.getDMSSCompatibleProvider().isCompatibleMode());
    }

    @Override
    public void setUserRole(int token) {
        DssGeneralConfigPreferencesProvider.getInstance(context).setUserRole(token);

    }

    @Override
    public String getUserName() {
        return OEMMoudle.instance().getTokenSvrAddr();
    }

    @Override
    public void startMainActivity(Activity activity, Bundle bundle) {
        // Opens the web view at the bundle's "url" entry under a fixed title resource. A null
        // bundle throws NullPointerException on the next line.
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", bundle.getString("url"));
        intent.putExtra("title_center", R.string.system_msg_name);
        activity.startActivity(intent);
    }

    @Override
    public void reportEvent(String key, int everts, String token, int source, String type, String eventType) {
        // Passes key, everts, type and eventType on to the login SDK's init.
        LCSDK_Login.getInstance()
                .init(key, everts, type, eventType);
    }

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        // The helper is looked up by the account-type-3 user name of the custom account provider.
        return DatabaseHelper.getHelper(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
    }


    @Override
    public void clearSession() {
        // The work goes to the thread pool because it can make up to three blocking server-list
        // queries, each passed a timeout of 15000.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> serverInfos = null;
                try {
                    serverInfos = ProviderManager.getSaasService().queryServerList(15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }

                // retry up to two more times while no server list was fetched
                for (int i = 2; 0 < i && (serverInfos == null || serverInfos.size() == 0); i--) {
                    try {
                        serverInfos = ProviderManager.getSaasService().queryServerList(15000);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }

                // A null or empty result leaves the P2P provider's current server list in place.
                if (null != serverInfos && serverInfos.size() > 0) {
                    ProviderManager.getP2pProvider().setServerList(serverInfos);
                }

                // Events are flushed whether or not a server list was fetched.
                ProviderManager.getEventCollectionProvider().flushEvents();
            }
        });
    }

    @Override
    public HashSet<String> getSavedAccounts(Context context, String userName) {
        return SharedPreferUtility.getSavedAccounts(context, userName);
    }

    @Override
    public int getAppState() {
        return DssGeneralConfigPreferencesProvider.getInstance(context).getAppState();
    }

    @Override
    public void setAppState(int state) {
        DssGeneralConfigPreferencesProvider.getInstance(context).setAppState(state);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    @Override
    public int compareVersion(AppVersionInfo providerInfo) {
        return 0;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void uninit() {

    }

    @Override
    public String getAppDirectory(Context context) {
        return SharedPreferUtility.getAppDirectory(context);
    }

    @Override
    public void setToken(String token) {
        cachePath = token;
    }

    @Override
    public int getScreenWidth() {
        return DssGeneralConfigPreferencesProvider.getInstance(context).getScreenWidth();

    }

    @Override
    public String getCountryCode() {
        String countryCode = "";
        Locale currentLocale;
        // API 24 and later expose a locale list whose first entry is the primary locale; older
        // versions keep a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }
        // Language and country are joined with an underscore: English in the US gives "en_US", and
        // a locale with no country gives "en_". Without a locale the result is the empty string.
        if (currentLocale != null) {
            String language = currentLocale.getLanguage();
            String country = currentLocale.getCountry();
            countryCode = language + "_" + country;
        }
        return countryCode;
    }

    @Override
    public int getNetworkType() {
        return OEMMoudle.instance().getOpenPort();
    }

    @Override
    public boolean isFirstRun() {
        return this.ready;
    }

    @Override
    public void setScreenOrientation(int orientation) {
        DssGeneralConfigPreferencesProvider.getInstance(context).setScreenOrientation(orientation);
    }

    @Override
    public void onSendPushIdResult(int result) {
        // Called back by the SendPushIdTask started in handleIntent. Only a result of 1 is stored
        // as sent; every other value stores false.
        if (result == 1) {
            SharedPreferAccountUtility.setPushIdSent(true);
        } else {
            SharedPreferAccountUtility.setPushIdSent(false);
        }
    }

    @Override
    public String getTranslatedString(String key) {
        return StringUtility.getAlarmStringByType(context, key);
    }

    @Override
    public String[] getSupportedLanguages() {
        if (context != null) {
            try {
                // The push info must be JSON. A missing "token" key, or a missing "way" key on the
                // empty-token path, throws JSONException, and that path also returns null.
                JSONObject pushJo = new JSONObject(PushHelper.getInstance().getPushInfo(context));
                String token = pushJo.getString("token");
                if (TextUtils.isEmpty(token)) {
                    LogUtil.d(AppProvider.class.getSimpleName(), "getMessageKey way:" + pushJo.getString("way"));
                    return null;
                } else {
                    // Index 0 holds the OEM sender id and index 1 the push token; getPushAccount
                    // reads index 1.
                    return new String[]{OEMMoudle.instance().getSenderID(), token};
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }

    }

    @Override
    public String getLocale() {
        // Returns the UserPrefsKey constant itself; no preference is read. getTimeZone works the
        // same way.
        return UserPrefsKey.LOCALE_KEY;
    }

    @Override
    public String getTimeZone() {
        return UserPrefsKey.TIME_ZONE_KEY;
    }

    @Override
    public String getRegion() {
        String region = "";
        String storedRegion = "";
        // The stored region is read only when the Play services check passes. Otherwise, or when
        // the stored value is null, the result is the empty string.
        if (CommonHelper.checkGooglePlayService(getAppContext())) {
            storedRegion = SharedPreferUtility.getRegion(getAppContext());
        }
        if (storedRegion != null) {
            region = storedRegion;
        }
        return region;
    }

    @Override
    public void saveDeviceOrder(Context context, String type, ArrayList<Integer> deviceOrder) {
        SharedPreferUtility.saveDeviceOrder(context, type, deviceOrder);
    }

    @Override
    public String getSystemLanguage(Context context) {
        return SharedPreferUtility.getSystemLanguage(context);
    }

    @Override
    public boolean isDebug() {
        // True only when both the account email and the user phone are non-null and non-empty.
        return StringUtils.notNullNorEmpty(ProviderManager.getUserProvider().getAccountEmail())
                && StringUtils.notNullNorEmpty(ProviderManager.getUserProvider().getUserPhone());
    }

    @Override
    public boolean isTablet() {
        // Reads the same push-id-sent preference that setLogEnabled and onSendPushIdResult write.
        return SharedPreferAccountUtility.isPushIdSent();
    }

    @Override
    public String getStringById(int id, Context context) {
        return ErrorHelper.getErrorDescription(id, context);
    }

    @Override
    public int getUserRole() {
        return 1;
    }

    @Override
    public void handleIntent(Activity activity, Bundle bundle) {
        // restartApp runs for every "from" value, before any routing.
        restartApp();
        // Bundle.getInt returns 0 for a missing key, so a bundle without "from" takes the
        // main-screen path. Values other than 0, 3, 5 and 11 do nothing more. A null bundle throws
        // NullPointerException here.
        switch (bundle.getInt("from")) {
            case 0:
            case 3:
            case 5:
                // The main screen by its route (CCTVMainActivity's @Route), as the sign-in page opens it.
                // NEW_TASK is required because context may not be an Activity, and starting an
                // activity from a non-Activity context needs a new task.
                ARouter.getInstance().build("/MainModule/activity/CCTVMainActivityPath")
                        .with(bundle)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation(context);
                // On this path activity may be null; in that case nothing is finished.
                if (null != activity)
                    activity.finish();
                // Once the main screen is under way, the push channel is sent with the OEM sender
                // id, the country code and the time offset. Because this provider is the listener,
                // onSendPushIdResult records the outcome.
                String channelName = PushHelper.getInstance().getPushInfo(context);
                SendPushIdTask task = new SendPushIdTask(OEMMoudle.instance().getSenderID(),
                        channelName,
                        ProviderManager.getAppProvider().getCountryCode(),
                        TimeUtils.getTimeOffset(),
                        this);
                task.execute("");
                break;

            case 11:
                // For value 11, activity must be non-null.
                activity.finish();
                break;
        }

    }

    @Override
    public void startLoginActivity(Activity activity, Bundle bundle) {

    }

    @Override
    public SimpleDateFormat getDateFormat() {
        // Each call builds a new formatter, so callers never share one SimpleDateFormat, which is
        // not thread-safe. It uses the default locale.
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void saveSelectedDevices(Context context, String account, ArrayList<Integer> selectedDevices) {
        SharedPreferUtility.saveSelectedDevices(context, account, selectedDevices);

    }

    @Override
    public boolean isFragmentShown(Fragment fragment) {
        return false;
    }

    @Override
    public void setNetworkType(int type) {
        // The code tells apart 100 and 101 only. getErrorMessage and getPushToken treat every
        // value other than 101 as base, while saveCredentials uses the base host only for exactly
        // 100, so a value such as 5 gives a base address in one and a DCloud host in the other.
        serverType = type;
    }

    @Override
    public void exitApp() {

    }

    @Override
    public String getSessionId() {
        String appId = null;
        if (ProviderManager.getDMSSMainProvider().isDCloudEnv()) {    // DCloud
            // Returns the OpenAPI app id constant of the active environment, checked in the same
            // order as getAppId. DCloud production and the fallback share one constant.
            appId = LoginModule.OPENAPI_APPID;
        } else if (ProviderManager.getDMSSMainProvider().isDCloudTestEnv()) {    // DCloud test
            appId = LoginModule.OPENAPI_APPID_TEST;
        } else if (ProviderManager.getDMSSMainProvider().isDCloudDevEnv()) {    // DCloud dev
            appId = LoginModule.OPENAPI_APPID_DEV;
        } else if (ProviderManager.getDMSSMainProvider().isE2EEnv()) {    // DCloud E2E
            appId = LoginModule.OPENAPI_APPID_E2E;
        } else {
            appId = LoginModule.OPENAPI_APPID;
        }
        return appId;
    }

    @Override
    public void showPrivacyPolicy(Activity activity) {

    }

    public String getDCloudTokenServerAddress() {
        String tokenSvrAddrDCloud = null;
        // Unlike getAppName, every branch returns a token-server host. The fallback reuses the
        // DCloud production host, so the base environment also gets a DCloud address here.
        if (ProviderManager.getDMSSMainProvider().isDCloudEnv()) {    // DCloud
            tokenSvrAddrDCloud = OEMMoudle.instance().getTokenSvrAddrDCloud();
        } else if (ProviderManager.getDMSSMainProvider().isDCloudTestEnv()) {    // DCloud test
            tokenSvrAddrDCloud = OEMMoudle.instance().getTokenSvrAddrDCloudTest();
        } else if (ProviderManager.getDMSSMainProvider().isDCloudDevEnv()) {    // DCloud dev
            tokenSvrAddrDCloud = OEMMoudle.instance().getTokenSvrAddrDCloudDev();
        } else if (ProviderManager.getDMSSMainProvider().isE2EEnv()) {    // DCloud E2E
            tokenSvrAddrDCloud = OEMMoudle.instance().getTokenSvrAddrDCloudE2E();
        } else {    // Base
            tokenSvrAddrDCloud = OEMMoudle.instance().getTokenSvrAddrDCloud();
        }
        return tokenSvrAddrDCloud;
    }

    /**
     * These fields live in memory only and start at Java defaults each time the provider is
     * created.
     */
    private String appId;
    private String deviceIp;
    private String sessionId;
    private String userPrefsName;
    private String userPrefsKey;
    private int pushState;
    private int messageType;
    private int cloudFilterType;
    private int localFilterType;
    private boolean videoSizeTipShown;

    /**
     * Hands the stored account to the cloud, so that cloud calls made before the next sign-in are
     * made for it.
     */
    @Override
    public void init() {
        // A signed-in user's name and phone are passed as the credential pair; otherwise the
        // default account and password constants are passed.
        if (ProviderManager.getUserProvider().isLogin()) {
            saveCredentials(ProviderManager.getUserProvider().getUsername(), ProviderManager.getUserProvider().getUserPhone());
        } else {
            saveCredentials(UserPrefsKey.DEFAULT_ACCOUNT, UserPrefsKey.DEFAULT_PASSWORD);
        }
    }

    /**
     * Refreshes the P2P server list in the background.
     */
    @Override
    public void start() {
        clearSession();
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    /**
     * The cloud platform the app works with: 100 base, 101 DCloud.
     */
    @Override
    public int getAppType() {
        return getCloudType();
    }

    @Override
    public int getLoginType() {
        // An alias of getCloudType, as is getCustomizedType; setLoginType writes the same field
        // through setNetworkType.
        return getCloudType();
    }

    @Override
    public void setLoginType(int loginType) {
        setNetworkType(loginType);
    }

    @Override
    public int getCustomizedType() {
        return getCloudType();
    }

    @Override
    public boolean isLogin() {
        return ProviderManager.getUserProvider().isLogin();
    }

    @Override
    public String getToken() {
        return ProviderManager.getUserProvider().getToken();
    }

    /**
     * The push client id of this app, given by the OEM configuration.
     */
    @Override
    public String getClientId() {
        return OEMMoudle.instance().getClientId();
    }

    /**
     * The host the cloud client registers with: the token server of the current platform.
     */
    @Override
    public String getAccessKey() {
        return getPushToken();
    }

    @Override
    public String getAccountId() {
        // getAccountId and getPublicKey return the same host:port string as getPushToken.
        return getPushToken();
    }

    @Override
    public String getPublicKey() {
        return getPushToken();
    }

    /**
     * The key device passwords of the cloud devices are encrypted with.
     */
    @Override
    public String getCryptKey() {
        return ProviderManager.getUserProvider().getDecryptKey();
    }

    /**
     * The sender id and the push token, or null without a push token.
     */
    @Override
    public String[] getMessageKeys() {
        return getSupportedLanguages();
    }

    @Override
    public String getPushAccount(Context context) {
        // Null when no push token is available; otherwise the token half of the sender-id and
        // token pair.
        String[] keys = getMessageKeys();
        return keys == null ? null : keys[1];
    }

    @Override
    public String getErrorDescription(Context context, int errorCode, String type) {
        return getStringById(errorCode, context);
    }

    @Override
    public Class getMainActivityClass() {
        return ProviderManager.getDMSSCompatibleProvider().getWelcomeActivityClass();
    }

    /**
     * Asks the cloud for the update notice of this app version. The handler gets what 1 with an
     * AppVersionInfo (its update text empty when there is none), or what 2 with the error.
     */
    @Override
    public void checkUpdate(final Handler callback) {
        new com.mm.android.mobilecommon.thread.BusinessRunnable(callback) {
            @Override
            public void doBusiness() throws BusinessException {
                UpdateAndAdInfo info = ProviderManager.getSaasService().queryUpdateAndAd(15000);
                AppVersionInfo versionInfo = new AppVersionInfo();
                // Each notice whose subject equals "upgrade" or "fourceUpgrade", ignoring case,
                // overwrites the update text, so the last matching notice in the list wins.
                if (info != null && info.getData() != null && info.getData().getNoticeList() != null) {
                    for (UpdateAndAdInfo.DataBean.NoticeListBean notice : info.getData().getNoticeList()) {
                        if ("upgrade".equalsIgnoreCase(notice.getSubject()) || "fourceUpgrade".equalsIgnoreCase(notice.getSubject())) {
                            versionInfo.setUpdateInfo(notice.getContent());
                        }
                    }
                }
                // With a null handler the query still runs, but no message is sent.
                if (callback != null) {
                    callback.obtainMessage(1, versionInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void goHome(Activity activity, Bundle bundle) {
        // The activity serves as the navigation context here, so unlike handleIntent no new-task
        // flag is added.
        ARouter.getInstance().build("/MainModule/activity/CCTVMainActivityPath")
                .with(bundle)
                .navigation(activity);
    }

    /**
     * The greeting message has no page of its own: reading it is all it does.
     */
    @Override
    public void goToNiceDay(Activity activity) {
        LogUtil.d(AppProvider.class.getSimpleName(), "nice day message read");
    }

    @Override
    public void notifyPageCreated() {
        LogUtil.d(AppProvider.class.getSimpleName(), "page created");
    }

    @Override
    public void onLoginFinished() {
        // Marks the first launch as over, so isFirstRun returns false from then on.
        setFirstLaunch(false);
    }

    /**
     * Gives the P2P component the P2P server of the account.
     */
    @Override
    public void initP2pServer(String p2pIp, int p2pPort, String pssIp, int pssPort, String userName, String password) {
        // Joins the P2P host and port as host:port under the strategy constant; for example, p2pIp
        // "relay" and port 8800 give "relay:8800".
        NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, p2pIp + ":" + p2pPort);
    }

    /**
     * 0: cloud user names reach the P2P component with their account path.
     */
    @Override
    public int getP2pLoginMode() {
        return 0;
    }

    /**
     * 0: the next page of records loads when the list is pulled up.
     */
    @Override
    public int getRecordQueryMode() {
        return 0;
    }

    @Override
    public void setLoginAccount(String userName, String password) {
        // Initializes the REST API with the current token-server host:port from getPushToken, the
        // constant 1, and the given credentials.
        LCSDK_RestApi.getInstance().init(getPushToken(), 1, userName, password);
    }

    @Override
    public void setLoginInfo(String userName, String password) {
        // setLoginInfo, saveLoginParams, setRequestKeys and setUserInfo all pass their pair
        // straight to saveCredentials, so the host and port rules there apply to each of them.
        saveCredentials(userName, password);
    }

    @Override
    public void saveLoginParams(String userName, String password) {
        saveCredentials(userName, password);
    }

    @Override
    public void setRequestKeys(String accessKey, String secretKey) {
        saveCredentials(accessKey, secretKey);
    }

    /**
     * Kept in memory only, for the cloud calls of this session.
     */
    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The preference file and key the account of platform 1 is kept under.
     */
    @Override
    public void setUserPrefsKeys(String prefsName, String prefsKey) {
        this.userPrefsName = prefsName;
        this.userPrefsKey = prefsKey;
    }

    @Override
    public void setDeviceIp(String ip) {
        this.deviceIp = ip;
    }

    @Override
    public void setUserInfo(String userName, String password) {
        saveCredentials(userName, password);
    }

    @Override
    public void removePreferences(String key1, String key2) {
        // Removes both keys from the same preference store, taking the helper through
        // getInstance(context) for each key.
        PreferencesHelper.getInstance(context).remove(key1);
        PreferencesHelper.getInstance(context).remove(key2);
    }

    @Override
    public void saveAlarmNetSelection(Context context, String deviceName, ArrayList<Integer> selection) {
        SharedPreferUtility.saveAlarmNetSelection(context, deviceName, selection);
    }

    @Override
    public void setEngineerRankList(List<ShowEngineerRankBean> engineerRanks) {
        ProviderManager.getDMSSMainProvider().setEngineerRanks(engineerRanks);
    }

    @Override
    public int getPushState() {
        return pushState;
    }

    @Override
    public void setPushState(int pushState) {
        this.pushState = pushState;
    }

    @Override
    public int getMessageType() {
        return messageType;
    }

    @Override
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * The message list opened from the push center shows all devices.
     */
    @Override
    public int getMessageFrom() {
        return 0;
    }

    /**
     * 0: the message center shows its full page.
     */
    @Override
    public int getMessageShowMode() {
        return 0;
    }

    @Override
    public void setCloudFilterType(int filterType) {
        this.cloudFilterType = filterType;
    }

    @Override
    public void setLocalFilterType(int filterType) {
        this.localFilterType = filterType;
    }

    /**
     * The player here does no fisheye dewarping.
     */
    @Override
    public String getSupportFunctions() {
        return "";
    }

    @Override
    public boolean isPad() {
        // isPad is the single source for the pad, tablet, landscape, large-screen and
        // transparent-window checks below, which all return this same value.
        return ProviderManager.getDMSSLocalDataProvider().isTablet();
    }

    @Override
    public boolean isPadMode() {
        return isPad();
    }

    @Override
    public boolean isTabletMode() {
        return isPad();
    }

    @Override
    public boolean isTabletUi() {
        return isPad();
    }

    @Override
    public boolean isLargeScreen() {
        return isPad();
    }

    @Override
    public boolean isLandscape() {
        return isPad();
    }

    @Override
    public boolean isLandscapeMode() {
        return isPad();
    }

    @Override
    public boolean isTransparentWindowStyle() {
        return isPad();
    }

    @Override
    public boolean isDarkStyle() {
        // Reads the local dark-mode setting through the stored context; isDarkTheme returns the
        // same value.
        return DrakThemeUtils.isLocalDarkMode(context);
    }

    @Override
    public boolean isDarkTheme() {
        return isDarkStyle();
    }

    @Override
    public boolean isCloudEnabled() {
        return OEMMoudle.instance().isNeedCloudStorage();
    }

    @Override
    public boolean isCustomEdition() {
        return OEMMoudle.instance().isCustomVersion();
    }

    @Override
    public boolean isCustomizedMode() {
        return OEMMoudle.instance().isCustomVersion();
    }

    @Override
    public boolean isShareAllowed() {
        // Uses the same OEM cloud-account flag as isMaintainServiceSupported and
        // isVideoMessageEnabled.
        return OEMMoudle.instance().isNeedCloudAccount();
    }

    /**
     * The maintenance services are offered to cloud accounts.
     */
    @Override
    public boolean isMaintainServiceSupported() {
        return OEMMoudle.instance().isNeedCloudAccount();
    }

    @Override
    public boolean isDirectPreview() {
        return false;
    }

    /**
     * The phone's main screen holds no message playback page (that is the three-page layout's):
     * a message opens its own playback screen, as the message center opens it.
     */
    @Override
    public boolean isNewPlayback() {
        return false;
    }

    @Override
    public boolean isPlaybackCalendarEnabled() {
        return true;
    }

    @Override
    public boolean isPreviewMenuEnabled() {
        return true;
    }

    @Override
    public boolean isVideoMessageEnabled() {
        return OEMMoudle.instance().isNeedCloudAccount();
    }

    @Override
    public boolean isVideoSizeTipShown() {
        // Kept in memory only; false until setVideoSizeTipShown(true) is called.
        return videoSizeTipShown;
    }

    @Override
    public void setVideoSizeTipShown(boolean shown) {
        this.videoSizeTipShown = shown;
    }
}
