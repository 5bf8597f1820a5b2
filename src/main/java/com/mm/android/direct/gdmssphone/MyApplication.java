/*
 * Process-wide setup and shared state for the app. A static block loads the native libraries
 * before any method runs. onCreate then sets the theme, initialises routing, storage, the SDKs,
 * push topics, image loading and logging, and registers listeners for network broadcasts and
 * activity lifecycles. The lifecycle callback counts started activities, and when the app comes
 * back from the background it can show a password dialog. EventBus events update the cloud and
 * device-list query flags, which other code reads through getters. The static getInstance only
 * returns non-null once onCreate has run.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.company.NetSDK.NET_PARAM;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lechange.opensdk.LCOpenSDK_Utils;
import com.lechange.opensdk.api.utils.BaseLogger;
import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.base.devicemain.Easy4ipConfigServer;
import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.devicemain.VKManager;
import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.devicemodule.devicebase.helper.DeviceRuntime;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceCloudStateEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.nosaas.oem.ConfigParser;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.DrakThemeUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.kotlin.UniSettingFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.TimeTakeEvent;
import com.mm.db.DeviceStrategyManager;
import com.mm.logic.utility.CommonUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApplication extends Application implements IDHP2PMonitor {
    private static MyApplication instance;
    /**
     * Number of activities that are started but not yet stopped. Zero at onActivityStarted means
     * the app is returning from the background.
     */
    private int startedActivityCount = 0;
    /**
     * Cleared by the first onActivityStarted that does not trigger the password check, so the
     * launch itself never prompts.
     */
    private boolean firstStart = true;
    private boolean defaultConfig = true;
    /**
     * When true, the return-from-background password prompt is skipped. It is set through
     * setPasswordCheckSuppressed.
     */
    private boolean needCheckPasswd = false;
    private List<Activity> activityList = new ArrayList<>();

    /**
     * Handed out by reference through getDeviceStateMap, so callers read and change this same map.
     */
    private Map<String, Boolean> deviceStateMap = new HashMap<>();

    private Map<String, Boolean> channelStateMap = new HashMap<>();

    /**
     * Both flags become true on the matching "over" event and false on the matching "in progress"
     * event.
     */
    private boolean isCloudQuery = false;
    private boolean isDeviceQuery = false;

    public boolean networkReady = false;
    private static Activity foregroundActivity = null;
    /**
     * Updated on every start and resume, so it holds the latest activity to come forward.
     */
    private Activity currentAty = null;
    public PwdDialogActivity pwdDialog;


    static {
        // Runs once, when the class is first loaded. Below API 19, three more libraries are loaded
        // before the common set.
        if (Build.VERSION.SDK_INT < 19) {
            System.loadLibrary("netsdk");
            System.loadLibrary("configsdk");
            System.loadLibrary("jninetsdk");
        }
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("GMCrypto");
        System.loadLibrary("NameSolution");
        System.loadLibrary("LoginComponent");
        System.loadLibrary("DHHTTPStream");
        System.loadLibrary("LCBusiness");
        System.loadLibrary("HlsStream");
        System.loadLibrary("NetsdkStream");
        System.loadLibrary("RtspStream");
        System.loadLibrary("CommonSDK");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by the
        // rest of the startup code.
        MultiDex.install(this);
    }

    @TimeTakeEvent
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferAppUtility.init(this);
        // On the very first launch, following the system night mode is turned off and a local
        // night mode value is stored. The flag is then cleared so this runs only once.
        if (SharedPreferAppUtility.isFirstLaunch()) {
            DrakThemeUtils.setNightModeFollowingSystem(this, false);
            DrakThemeUtils.setLocalNightMode(this, 16);
            SharedPreferAppUtility.setFirstLaunch(false);
        }

        int mode;
        // Following the system takes priority. Otherwise the stored local choice picks forced dark
        // or forced light.
        if (DrakThemeUtils.isNightModeFollowingSystem(this)) {
            mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        } else {
            mode = DrakThemeUtils.isLocalDarkMode(this) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        }
        DssGeneralConfigPreferencesProvider.getInstance(this).setThemeChanged(false);
        AppCompatDelegate.setDefaultNightMode(mode);

        Aes256Utiles.instance().init(this);
        // Assigned at this point, so getInstance returns null to anything that calls it earlier in
        // onCreate.
        instance = this;
        ConfigParser.parseConfigXml(this);
        initRouter();
        UIUtility.prepareSnapshotDir(this);
        syncGroupChannelIds();
        CommonUtils.initSDK(this);
        LoginModule.instance().init(instance);
        LoginModule.instance().initLoginAddr();
        initPushTopic();
        EventBus.getDefault().register(this);

        // Init must come before open. The database is opened only for initDataBase and then closed
        // again.
        DBHelper.instance().init(getApplicationContext());

        DBHelper.instance().open();

        DBHelper.instance().initDataBase(this, DBHelper.DB_TYPE.PHONE);

        DBHelper.instance().close();
        initImageLoader();
        registerNetworkReceiver();
        // Records on first run that the default configuration has been applied, so the flag is set
        // once and kept.
        if (!DssGeneralConfigPreferencesProvider.getInstance(this).isDefaultConfigSet() && defaultConfig) {
            DssGeneralConfigPreferencesProvider.getInstance(this).setDefaultConfigSet(true);
        }

        // In debug mode, logs from the app, the open SDK and the network SDK go to files under the
        // SD card path. Otherwise every logger is switched off.
        if (ProviderManager.getDMSSMainProvider().isDebugMode()) {
            LogHelper.setLogSavePath(SDCardUtil.getSDCardPath() + "/log/");
            ArrayList<String> filterTagList = new ArrayList<>();
            filterTagList.add("startRealPlay");
            LogHelper.setFilterTagList(filterTagList);
            LogHelper.setLogMode(true, true, true);
            LCOpenSDK_Utils.setMobileLogLevel(5, "");
            // The size limit is 25 * 1024 * 1024 = 26,214,400 bytes.
            LCOpenSDK_Utils.setMobileLogFile(SDCardUtil.getSDCardPath() + "/component.log", 25 * 1024 * 1024, 1);
            BaseLogger.setLogLevel(BaseLogger.LOGLEVEL.VERBOSE);
            String sdkLogPath = SDCardUtil.getSDCardPath() + "/sdk.log";
            LOG_SET_PRINT_INFO objLogPrintInfo = new LOG_SET_PRINT_INFO();
            objLogPrintInfo.bSetPrintStrategy = false;
            objLogPrintInfo.nPrintStrategy = 0;
            objLogPrintInfo.bSetFilePath = true;
            // Copies the path bytes into the fixed buffer that LogOpen reads the log file location
            // from.
            System.arraycopy(sdkLogPath.getBytes(), 0, objLogPrintInfo.szLogFilePath, 0, sdkLogPath.length());
            INetSDK.LogOpen(objLogPrintInfo);
        } else {
            LogHelper.setLogMode(false, false, false);
            LCOpenSDK_Utils.setMobileLogLevel(0, "");
            LCOpenSDK_Utils.setPlaysdkLogLevel(0);
            BaseLogger.setLogLevel(BaseLogger.LOGLEVEL.OFF);
            INetSDK.LogClose();
        }
        // 设置是否优化预览（优化预览可以降低cpu使用率、但对获取预览帧数据有影响）
        INetSDK.SetOptimizeMode(1, null);
        // Timeout and network settings are applied once for the whole network SDK, before any
        // device connection is made from this process.
        NET_PARAM param = new NET_PARAM();
        param.nWaittime = 10000;
        param.nConnectTime = 3000;
        param.nSubConnectSpaceTime = 50;
        param.nSearchRecordTime = 30000;
        param.nGetConnInfoTime = 10000;
        param.byNetType = 1;
        param.nGetDevInfoTime = 10000;
        INetSDK.SetNetworkParam(param);

        SharedPreferences preferences = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Each new process starts logged out, in both the account flag and the "ddnsLogined"
        // preference. commit writes the change synchronously.
        SharedPreferUtility.setLogined(getApplicationContext(), false);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ddnsLogined", false);
        editor.commit();
        String ip = SharedPreferUtility.getPhoneImei(this);
        // The relay information is only set when the stored value is not empty.
        if (!"".equals(ip)) {
            NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, ip);
        }

        Easy4ipConfigServer.getInstance().init(this);

        // The certificate path is set only if the asset copy into the cache directory succeeded.
        if (FileUtils.copyFileFromAssets(this, "easy4ip_certificate.pem", getCacheDir().getPath())) {
            Easy4ipConfigServer.getInstance().setCertificatePath(getCacheDir().getPath() + "/easy4ip_certificate.pem");
        }
        VKManager.getInstance().init(getApplicationContext());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(final Activity activity) {
                MyApplication.this.currentAty = activity;
                LogHelper.d("blue", "Current Activity = " + MyApplication.this.currentAty, null);
                // Coming back from background: ask for the app password if protection is on
                if ((startedActivityCount == 0) && !(firstStart) && !(activity instanceof SplashActivity) && !needCheckPasswd) {
                    SharedPreferences sharedPreferences = getSharedPreferences("dss_password", Context.MODE_PRIVATE);
                    final String password = sharedPreferences.getString("password", null);
                    final boolean isAes = sharedPreferences.getBoolean("isAes", false);
                    // The dialog appears only when "isOpen" is 1. The stored password and its
                    // isAes flag are passed along so the dialog can check what is typed.
                    if (sharedPreferences.getInt("isOpen", 0) == 1) {
                        // Started 500 ms later from the activity that just came forward, with
                        // "type" 1 and "flag" true as extras.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Intent it = new Intent();
                                it.putExtra("type", 1);
                                it.putExtra("password", password);
                                it.putExtra("isAes", isAes);
                                it.putExtra("flag", true);
                                it.setClass(getApplicationContext(), PwdDialogActivity.class);
                                activity.startActivity(it);
                            }
                        }, 500);
                    }
                } else {
                    firstStart = false;
                }
                // Counted after the check, so the check sees the count from before this start.
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                MyApplication.this.currentAty = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The app id must be set before the app provider is initialised and started.
        ProviderManager.getAppProvider().setAppId(com.mm.android.mobilecommon.login.LoginModule.APP_ID);
        ProviderManager.getDMSSMainProvider().init();
        ProviderManager.getAppProvider().init();
        ProviderManager.getEventCollectionProvider().initEventCollection(this);
        ProviderManager.getAppProvider().start();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Runs only when the installed versionCode is exactly 105, or not at all if package info is
     * missing. It rewrites each stored group's channel list on a background thread, and does
     * nothing if no account is logged in.
     */
    private void syncGroupChannelIds() {

        int curVersion = 0;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            curVersion = packageInfo.versionCode;
            if (curVersion != 105) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                String gUsername = ProviderManager.getUserProvider().getLoginAccount();
                if (TextUtils.isEmpty(gUsername)) {
                    return;
                }
                List<Group> groups = GroupManager.instance().getAllGroups(getApplicationContext(), ProviderManager.getApiAccountCustomProvider().getUsername(3));
                for (Group group : groups) {
                    StringBuffer buffer = new StringBuffer();
                    for (Integer iter : group.getChannelIds()) {
                        // Ids above 1000000 get "###" and the account username appended. For
                        // example, ids 5 and 1000001 with user "u" become "5,1000001###u" once the
                        // trailing comma is dropped.
                        if (iter > 1000000) {
                            buffer.append(iter + "###" + ProviderManager.getApiAccountCustomProvider().getUsername(3));
                        } else {
                            buffer.append(iter);
                        }
                        buffer.append(",");
                    }
                    if (group.getChannelIds().size() > 1) {
                        buffer.deleteCharAt(buffer.length() - 1);
                    }

                    GroupManager.instance().updateGroupChannelById(buffer.toString(), group.getGroupId());
                }
            }
        }).start();
    }

    private void initRouter() {
        ARouter.init(this);
    }

    private void initImageLoader() {
        // Disk cache files are named by MD5 of the image URI. The memory cache is 3 * 1024 * 1024
        // = 3,145,728 bytes, and load tasks run first in, first out.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getInstance()).discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5加密
                .threadPriority(5).memoryCacheSize(3 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO) // 设置加载显示图片队列进程
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Registered on the application context for Wi-Fi state, network state and connectivity
     * changes, and never unregistered in this class.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new NetworkChangeForAppReceiver(), filter);
    }

    private void initPushTopic() {
        String type;
        // With Google Play services, the push type "google" is stored, the FCM token is saved
        // asynchronously on success, and two topics are subscribed. Without them, the push type
        // "null" is stored and nothing is subscribed.
        if (CommonHelper.checkGooglePlayService(this)) {
            type = "google";
            SharedPreferUtility.setPushType(instance, type);

            //获取token
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {

                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful()) {
                        String result = task.getResult();
                        SharedPreferUtility.setFcmToken(MyApplication.getInstance(), result);
                        String Type = "getFCMTokenOnComplete = " + result;
                    }
                }
            });
            String phoneImei = "";
            phoneImei = SharedPreferUtility.getPhoneImei(this);
            // The device topic is the OEM topic, an underscore and the stored phone identifier,
            // then passed through StringUtility.appendStr. A second "_ALL" topic reaches every
            // device of the OEM.
            String topic = OEMMoudle.instance().getTopic() + "_" + phoneImei;
            topic = StringUtility.appendStr(topic);
            LogHelper.i("blue", "topic = " + topic, null);
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            FirebaseMessaging.getInstance().subscribeToTopic(StringUtility.appendStr(OEMMoudle.instance().getTopic() + "_ALL"));
        } else {
            LogHelper.i("info", "no-push", null);
            type = "null";
            SharedPreferUtility.setPushType(this, type);
        }
    }

    /**
     * Null activities are ignored. Added activities are not removed again by this class.
     */
    public void addActivity(Activity activity) {
        if (null != activityList && null != activity) {
            activityList.add(activity);
        }
    }

    /**
     * Calls finish on each non-null tracked activity. The list itself is left unchanged.
     */
    public void finishAllActivities() {
        if (null != activityList) {
            LogHelper.d("passwdprotect", "MyApplication.finishActivity, activity stack count:" + activityList.size(), null);
            for (Activity activity : activityList) {
                if (null != activity) {
                    LogHelper.d("passwdprotect", "MyApplication.finishActivity, current activity:" + activity.getLocalClassName(), null);
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onGetPolicy(String sn, int policy) {
        LogHelper.i("dev", "policy getsn:" + sn + "strategy:" + policy, null);
        DeviceStrategyManager.getInstance().setStrategy(sn, policy);
    }

    @Override
    public void onP2PFinish(String arg0, String arg1, int arg2, String arg3, int arg4, int arg5, int arg6, long arg7, long arg8) {
    }

    public static UniSettingFragment uniSettingFragment;
    public static MessageCenterFragment messageCenterFragment;

    public Map<String, Boolean> getDeviceStateMap() {
        return deviceStateMap;
    }

    public Activity getCurrentActivity() {
        return currentAty;
    }

    public Activity getForegroundActivity() {
        return foregroundActivity;
    }

    /**
     * Delivered on the main thread. Events with other codes leave both flags and DeviceRuntime
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof QueryDeviceCloudStateEvent) {
            LogHelper.d("blue", "QueryDeviceCloudStateEvent", null);
            if ("CODE_QUERY_ING".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceCloudStateEvent false", null);
                setCloudQueryOver(false);
            } else if ("CODE_QUERY_OVER".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceCloudStateEvent true", null);
                setCloudQueryOver(true);
            }
        } else if (event instanceof QueryDeviceListEvent) {
            LogHelper.d("blue", "QueryDeviceListEvent", null);
            if ("CODE_QUERY_DEVICE_ING".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceListEvent false", null);
                setDeviceListQueryOver(false);
                // The device-list flag and DeviceRuntime's querying state are kept opposite to
                // each other.
                DeviceRuntime.getInstance().setQueryingDevices(true);
            } else if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceListEvent true", null);
                setDeviceListQueryOver(true);
                DeviceRuntime.getInstance().setQueryingDevices(false);
            }
        }
    }

    @Override
    public void onTerminate() {
        // Undoes the EventBus registration and the VKManager setup made in onCreate.
        EventBus.getDefault().unregister(this);
        VKManager.getInstance().release();
        super.onTerminate();
    }

    public Map<String, Boolean> getChannelStateMap() {
        return channelStateMap;
    }

    public boolean isCloudQueryOver() {
        return isCloudQuery;
    }

    public boolean isDeviceListQueryOver() {
        return isDeviceQuery;
    }

    /**
     * Passing true stops the return-from-background password prompt until it is set back to false.
     */
    public void setPasswordCheckSuppressed(boolean data) {
        this.needCheckPasswd = data;
    }

    public void setCloudQueryOver(boolean data) {
        this.isCloudQuery = data;
    }

    public void setDeviceListQueryOver(boolean data) {
        this.isDeviceQuery = data;
    }
}
