/*
 * Carries out the IDMSSMain calls for the DMSS phone build, and ARouter registers it under its
 * route path. The navigation methods build Intents with type and source extras and start activity
 * classes obtained from ProviderManager's DMSS compatible provider. Three of them use request code
 * 120 and scrollToPosition uses 5, so results return to the caller's handler. Other methods
 * delegate to PushHelper, WebviewHelper, ErrorHelper or MainNativationHelper, or build snapshot
 * and recording paths from the SD card path and a timestamp to the second. Either init overload
 * sets the context field, which must happen before any method that uses it; the cloud-environment
 * checks reread the developer setting on every call.
 */
package com.mm.android.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.base.devicemain.Easy4ipConfigServer;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.VKManager;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.utils.WebviewHelper;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.devicemodule.devicebase.helper.DeviceRuntime;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectManager;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.kotlin.UniUpgradePlatformActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IDMSSMain;
import com.mm.android.usermodule.utils.UserPrefsKey;
import com.mm.db.PushMsgManager;
import com.mm.logic.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 针对dmss定制的要求提供的baseMainProvider
 */

@Route(path = "/MainModule/provider/DMSSMainProvider")
public class DMSSMainProvider implements IDMSSMain {

    /**
     * Null until one of the init methods runs. The intents built with it and the preference
     * helpers below depend on it.
     */
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {
    }

    @Override
    public boolean isLoggedOut() {
        return false;
    }

    @Override
    public boolean isUpdateAvailable() {
        return false;
    }

    @Override
    public boolean isMainActive() {
        return true;
    }


    @Override
    public void refreshMain() {
        // Inits the SaaS service with the push client ID, type phone, an empty token, sound and
        // package name, the app version name and 1. It then removes the two preference keys that
        // record that the quick-upgrade and upgrade agreements were shown.
        String pushID = ProviderManager.getAppProvider().getClientId();
        String pushType = "phone";
        String pushTokenId ="";
        String sound = "";
        String appPkgName = "";
        String initialState = UIUtility.getVersionName(ProviderManager.getAppProvider().getAppContext());
        ProviderManager.getSaasService().init(pushID, pushType, pushTokenId, sound, appPkgName, initialState, 1);
        ProviderManager.getAppProvider().removePreferences(UserPrefsKey.INSTANCE.getIS_QUICK_UPGRADE_AGREEMENT_SHOWED(), UserPrefsKey.INSTANCE.getIS_UPGRADE_AGREEMENT_SHOWED());
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public String getUserNick() {
        return "alarmbox/";
    }

    @Override
    public boolean isNetworkConnected() {
        return false;
    }

    @Override
    public boolean isInForeground() {
        return true;
    }

    @Override
    public boolean isTabletMode() {
        return false;
    }

    @Override
    public void showTabFragment(FragmentActivity activity, String tab, int windowID) {

    }

    @Override
    public Class getHomeActivityClass() {
        return ProviderManager.getDMSSCompatibleProvider().getDeviceActivityClass();
    }

    @Override
    public void finishMain(Activity activity) {
        // Opens the help web page for the activity; the activity itself is not finished here.
        WebviewHelper.openHelpPage(activity);
    }

    @Override
    public void setCurrentTab(String num) {
        VKManager.getInstance().requestVK(num);
    }

    @Override
    public String getCurrentTab() {
        // Returns the same feature list as getDeviceAbilities.
        return UIUtility.getFeatureList();
    }

    @Override
    public void setEngineerRanks(List<ShowEngineerRankBean> engineerRanks) {
        SharedPreferUtility.saveEngineerRanks(context, engineerRanks);
    }

    @Override
    public void setSearchKeyword(String address) {
        // Only the all-address field is set. The info is saved through SharedPreferAppUtility, and
        // then Easy4ipConfigServer.configure runs with false.
        ServiceAddressInfo info = new ServiceAddressInfo();
        info.setAll_Addr(address);
        SharedPreferAppUtility.saveServiceAddressInfo(info);
        Easy4ipConfigServer.getInstance().configure(context, false);
    }

    @Override
    public Class getWebActivityClass() {
        return UniUpgradePlatformActivity.class;
    }

    @Override
    public boolean isDialogShowing() {
        // Returns whether MyApplication reports the device-list query as over.
        return MyApplication.getInstance().isDeviceListQueryOver();
    }

    /**
     * workMode 1 takes a map keyed by channelId, 2 takes the map from PushHelper.getAllPushMap(), and 4
     * takes the map from ProviderManager with task type 2. Any other mode, 3 included, sends an
     * empty map with task type 1.
     */
    @Override
    public boolean addRecordToPlaylist(long id, String title, String date, long imageId, int workMode, String userId, String deviceId, String channelId) {
        HashMap<String, ArrayList<Integer>> playList;
        int taskType;
        if (workMode == 1) {
            // channelId is used only in this branch.
            playList = PushHelper.getInstance().getChannelPushMap(channelId);
            taskType = 1;

        } else if (workMode == 2) {
            playList = PushHelper.getInstance().getAllPushMap();
            taskType = 1;
        } else if (workMode == 4) {
            playList = ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceChannelMap();
            taskType = 2;
        } else {
            playList = new HashMap<>();
            taskType = 1;
        }
        // All other arguments pass through unchanged, and the return value is whatever
        // subscribePush returns.
        return PushHelper.getInstance().subscribePush(id, title, date, imageId, playList, userId, deviceId, taskType);
    }

    @Override
    public String getSearchKeyword() {
        // Returns the push token from PushHelper for the stored context.
        return PushHelper.getInstance().getPushToken(context);
    }

    @Override
    public void openHomePage(Bundle bundle) {
        // openHomePage opens playback and restoreState opens message playback, each handing the
        // bundle to MainNativationHelper unchanged.
        MainNativationHelper.onFunctionOpen(MainNativationHelper.FunctionMode.playback, bundle);
    }

    @Override
    public void restoreState(Bundle bundle) {
        MainNativationHelper.onFunctionOpen(MainNativationHelper.FunctionMode.message_playback, bundle);
    }

    @Override
    public void showFragment(Fragment fragment) {
    }

    /**
     * deviceType 0 sends type 51 and any other value sends 52. channel_id carries pos only when
     * isSupported() is false. The caller's result handler must match request code 5.
     */
    @Override
    public void scrollToPosition(Activity activity, int pos, int deviceType) {
        Intent intent = new Intent();
        if (deviceType == 0) {
            intent.putExtra("type", 51);
        } else {
            intent.putExtra("type", 52);
        }
        // The raw deviceType goes along too, so the play screen gets it as well as the 51 or 52
        // type.
        intent.putExtra("deviceType", deviceType);
        if (!ProviderManager.getDMSSCompatibleProvider().isSupported()) {
            intent.putExtra("channel_id", pos);
        }
        intent.setClass(activity, ProviderManager.getDMSSCompatibleProvider().getPlayActivityClass());
        activity.startActivityForResult(intent, 5);
    }

    @Override
    public void showErrorToast(Activity activity, String deviceSN, int channelNo) {
        WebviewHelper.openCloudOrderDetails(activity, channelNo, deviceSN);
    }

    @Override
    public String getAppTitle() {
        return "2025.04.07";
    }

    @Override
    public void showUpdateDialog() {
        UIUtility.prepareSnapshotDir(context);
    }

    @Override
    public void addFragmentWithTag(Fragment currentFragment,int deviceId,String source){
        // isFastClick catches a quick repeated tap, and a caught tap returns without starting
        // anything.
        if (UIUtility.isFastClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("type","singleopen");
        // A null source throws here. Any source containing access, such as door_access, gives
        // access; anything else, including an empty string, gives alarm.
        if(source.contains("access")) {
            intent.putExtra("source", "access");
        }else {
            intent.putExtra("source","alarm");
        }
        intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getActivityClass(false));
        // Started from the fragment, so request code 120 returns to the fragment's result handler.
        currentFragment.startActivityForResult(intent, 120);
    }

    @Override
    public void hideFragment(Fragment mCurrentFragment) {
        // Under the OSHelper condition the activity finishes through its return transition;
        // otherwise it finishes at once. Either way the fragment must still be attached, because
        // getActivity() is used unchecked.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            mCurrentFragment.getActivity().supportFinishAfterTransition();
        } else {
            mCurrentFragment.getActivity().finish();
        }
    }

    /**
     * The branching happens only when isSupported() is false, and only the last branch checks activity for
     * null. The alarmbox navigation always runs at the end, whichever branch was taken.
     */
    @Override
    public void openDetailPage(Activity activity, Bundle bundle) {
        if (!ProviderManager.getDMSSCompatibleProvider().isSupported()) {
            if (ProviderManager.getDMSSCompatibleProvider().checkPermissionGranted(activity)) {
                Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getAlarmBoxFragment();
                // The arguments are set before switchFragment, because a fragment's arguments
                // cannot be changed once it is attached and its state saved.
                fragment.setArguments(bundle);
                ProviderManager.getDMSSCompatibleProvider().switchFragment(activity, fragment);
            } else if (ProviderManager.getDMSSCompatibleProvider().isActivityForeground(activity)) {
                ProviderManager.getDMSSCompatibleProvider().openLoginPage(activity);
            } else if(activity != null) {
                if(ProviderManager.getDMSSCompatibleProvider().hasNetworkPermission(activity)) {
                    activity.finish();
                    // Calling overridePendingTransition after finish picks the back-slide
                    // animations for this exit.
                    activity.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
                }
            }
        }
        MainNativationHelper.onFunctionOpen(MainNativationHelper.FunctionMode.alarmbox);
    }

    @Override
    public String[] getDeviceNames(String source, boolean p2p) {
        String path;
        // A null source falls to the default path, because equalsIgnoreCase on a literal returns
        // false for null.
        if ("door".equalsIgnoreCase(source)) {
            path = SDCardUtil.getSDCardPath().getPath() + "/snapshot/door/video/";
        } else if ("alarmbox".equalsIgnoreCase(source)) {
            path = SDCardUtil.getSDCardPath().getPath() + "/snapshot/alarmbox/video/";
        } else {
            path = SDCardUtil.getSDCardPath().getPath() + "/snapshot/video/";
        }
        SimpleDateFormat dforamt = new SimpleDateFormat("yyyyMMddHHmmss");//获取当前日期及时间
        // The 14-digit yyyyMMddHHmmss stamp uses the device's default time zone and locale.
        String currentTime = dforamt.format(new Date());

        // Index 0 is the recording, .dav when p2p is true and .mp4 otherwise, and index 1 is a
        // .jpg with the same stem. For source alarmbox with p2p true, both files go in
        // snapshot/alarmbox/video/ as stamp.dav and stamp.jpg.
        String[] filePath = new String[2];
        if (p2p) {
            filePath[0] = path + currentTime + ".dav";
        } else {
            filePath[0] = path + currentTime + ".mp4";
        }
        filePath[1] = path + currentTime + ".jpg";
        return filePath;
    }

    @Override
    public String getDeviceTitle(String source) {

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String title;
        if ("door".equalsIgnoreCase(source)) {
            // Door snapshots go one level deeper, under snapshot/door/door/. A null source falls
            // to the plain snapshot folder.
            title = SDCardUtil.getSDCardPath() + "/snapshot/door/door/" + format.format(date) + ".jpg";
        } else if ("alarmbox".equalsIgnoreCase(source)) {
            title = SDCardUtil.getSDCardPath() + "/snapshot/alarmbox/" + format.format(date) + ".jpg";
        } else {
            title = SDCardUtil.getSDCardPath() + "/snapshot/" + format.format(date) + ".jpg";
        }
        return title;
    }

    @Override
    public void saveBinaryState(Bundle outState, byte[][] params) {
        // The bundle must hold a CFG_MOTION_INFO under seria_param, or the cast throws. A missing
        // key passes null to setRegion along with params.
        CFG_MOTION_INFO info  = (CFG_MOTION_INFO) outState.getSerializable("seria_param");
        MotionDetectManager.getInstance().setRegion(info,params);
    }

    @Override
    public List<ShowEngineerRankBean> getEngineerRanks() {
        return SharedPreferUtility.getEngineerRanks(context);
    }

    @Override
    public void showChannelDialog(Fragment curFragment, List<Integer> openChannels, String type,boolean isPlayBack) {
        if (UIUtility.isFastClick()) {
            return;
        }
        Intent intent = new Intent();
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException.
        intent.putIntegerArrayListExtra("openChannels", (ArrayList<Integer>) openChannels);
        intent.putExtra("mDeviceListIsRequest",DeviceRuntime.getInstance().isQueryingDevices());
        // The type picks the extras and the target. The two only_camera types use source
        // playback_only_camera; singleopen_door opens the main activity class with source door;
        // singleopen_access opens the detail class with source access. Any other type passes
        // through as is, with source playback or live taken from isPlayBack.
        if("open_multi_only_camera".equals(type)){
            intent.putExtra("type", "multiopen");
            intent.putExtra("source","playback_only_camera");
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getActivityClass(false));
        } else if("open_one_only_camera".equals(type)){
            intent.putExtra("type", "singleopen");
            intent.putExtra("source","playback_only_camera");
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getActivityClass(false));
        } else if ("singleopen_door".equals(type)) {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source","door");
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getMainActivityClass());
        }else if ("singleopen_access".equals(type)) {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source","access");
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getDetailActivityClass());
        } else {
            intent.putExtra("type",type);
            intent.putExtra("source",isPlayBack?"playback":"live");
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getActivityClass(false));
        }
        curFragment.startActivityForResult(intent, 120);
        // The slide-from-bottom animation is set only while the fragment is still attached to an
        // activity.
        if (curFragment.getActivity() != null) {
            curFragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void openPageForResult(Activity activity, Bundle bundle, int pageType) {
        // pageType and the bundle travel to the welcome activity class as index_type and
        // index_params. startDevicePage relies on this with its pageIndex bundle.
        Intent intent = new Intent(activity, ProviderManager.getDMSSCompatibleProvider().getWelcomeActivityClass());
        intent.putExtra("index_type", pageType);
        intent.putExtra("index_params", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void saveUrl(String url, String alias) {
        PushMsgManager.getInstance().saveUrl(url, alias);
    }

    @Override
    public DialogFragment getProgressDialog() {
        return ProviderManager.getDMSSCompatibleProvider().getUpgradeDialog();
    }

    /**
     * "talk", ignoring case, selects ErrorHelper.getErrorDescription and everything else selects
     * ErrorHelper.getErrorMessage. A
     * null type throws.
     */
    @Override
    public String getStringWithArgs(Context context, int errorCode, String type) {
        if (type.equalsIgnoreCase("talk")) {
            return ErrorHelper.getErrorDescription(errorCode, context);
        } else {
            return ErrorHelper.getErrorMessage(errorCode, context);
        }
    }

    @Override
    public void openWebPage(Activity activity, int entryNum, String from) {
        if (UIUtility.isFastClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "singleopen");
        // access is tested before arc, so a from value containing both gives access. A null from
        // throws.
        if(from.contains("access")) {
            intent.putExtra("source", "access");
        }else if (from.contains("arc")){
            intent.putExtra("source", "arc");
        }else {
            intent.putExtra("source","alarm");
        }
        intent.putExtra("deviceId",entryNum);
        intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getActivityClass(false));
        // Unlike addFragmentWithTag, this one is started from the activity, so code 120 returns to
        // the activity's handler.
        activity.startActivityForResult(intent, 120);
    }

    /** Started by MyApplication; the context is the application's. */
    @Override
    public void init() {
        init(MyApplication.getInstance());
    }

    /** The user's debug mode, switched on in the About page (the event collection's flag). */
    @Override
    public boolean isDebugMode() {
        // Asks the event-collection provider on every call; this class keeps no copy.
        return ProviderManager.getEventCollectionProvider().isCollectionRunning();
    }

    @Override
    public boolean isDebugLogEnabled() {
        return isDebugMode();
    }

    @Override
    public String getErrorMessage(int errorCode, Context context) {
        return ErrorHelper.getErrorMessage(errorCode, context);
    }

    @Override
    public String getErrorDescription(Context context, int errorCode, String type) {
        // getErrorDescription, getErrorInfo and getErrorTip all go through getStringWithArgs, so
        // each follows its talk rule and throws on a null type.
        return getStringWithArgs(context, errorCode, type);
    }

    @Override
    public String getErrorInfo(Context context, int errorCode, String type) {
        return getStringWithArgs(context, errorCode, type);
    }

    @Override
    public String getErrorTip(Context context, int errorCode, String type) {
        return getStringWithArgs(context, errorCode, type);
    }

    /** The functions the play screens offer on this build (UIUtility's feature list). */
    @Override
    public String getDeviceAbilities() {
        return UIUtility.getFeatureList();
    }

    /** The build flavour: the DMSS phone app is the "Plus" one. */
    @Override
    public String getAppType() {
        return "Plus";
    }

    @Override
    public boolean isFullEdition() {
        // getAppType returns the constant Plus, so this is always true.
        return "Plus".equals(getAppType());
    }

    @Override
    public boolean isLoggedIn() {
        return ProviderManager.getUserProvider().isLogin();
    }

    /** Toasts show the plain layout, without the error or success icon. */
    @Override
    public boolean isErrorToastStyle() {
        return false;
    }

    @Override
    public boolean isCameraMessageHidden() {
        return false;
    }

    // The cloud environment chosen on the developer page (DssConfigPreferencesUtils); "online" is
    // the released one.

    private String getCloudEnv() {
        // Read afresh on every call, so a change on the developer page shows at the next check.
        // The checks below recognise four values, and any other value makes every environment
        // check false.
        return DssConfigPreferencesUtils.getInstance(context).getDebugDcloudEnvValue();
    }

    @Override
    public boolean isReleaseEnvironment() {
        // isDeployed, isDCloudEnv and isDCloudOnline all end at this same online comparison.
        return "online".equals(getCloudEnv());
    }

    @Override
    public boolean isDeployed() {
        return isReleaseEnvironment();
    }

    @Override
    public boolean isOnlineEnv() {
        return "online".equals(getCloudEnv());
    }

    @Override
    public boolean isTestEnv() {
        return "test".equals(getCloudEnv());
    }

    @Override
    public boolean isDevEnv() {
        return "dev".equals(getCloudEnv());
    }

    @Override
    public boolean isE2EEnv() {
        // The comparison is case-sensitive, so only the exact casing devE2E matches.
        return "devE2E".equals(getCloudEnv());
    }

    @Override
    public boolean isDCloudEnv() {
        return isOnlineEnv();
    }

    @Override
    public boolean isDCloudTestEnv() {
        return isTestEnv();
    }

    @Override
    public boolean isDCloudDevEnv() {
        return isDevEnv();
    }

    @Override
    public boolean isDCloudOnline() {
        return isOnlineEnv();
    }

    @Override
    public boolean isDCloudTest() {
        return isTestEnv();
    }

    @Override
    public boolean isDCloudDev() {
        return isDevEnv();
    }

    @Override
    public boolean isDCloudE2E() {
        return isE2EEnv();
    }

    /** The P2P servers are the OEM configuration's released ones; there is no other choice. */
    @Override
    public boolean isP2POnline() {
        return true;
    }

    /** Nothing to set up for a device module page on the phone build. */
    @Override
    public void onModuleEnter() {
    }

    /** Nothing to set up before a settings page on the phone build. */
    @Override
    public void prepareActivity() {
    }

    /** A play page turned to landscape takes the whole screen. */
    @Override
    public void onLandscape(Fragment fragment) {
        if (fragment.getActivity() != null) {
            // FLAG_FULLSCREEN hides the status bar, and nothing in this class clears it again.
            // onScreenLandscape takes this same path.
            fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onScreenLandscape(Fragment fragment) {
        onLandscape(fragment);
    }

    /** Opens the page of the given type in the page host, at pageIndex. */
    @Override
    public void startDevicePage(Activity activity, int pageIndex, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageIndex", pageIndex);
        // Through openPageForResult, the bundle becomes index_params and type becomes index_type.
        openPageForResult(activity, bundle, type);
    }

    /** Shows the snapshot just taken in the image viewer. */
    @Override
    public void openSnapshot(Activity activity, String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        Intent intent = new Intent(activity, ImageActivity.class);
        // A one-entry list with index 0 makes the viewer open on this path.
        intent.putExtra("paths", paths);
        intent.putExtra("index", 0);
        activity.startActivity(intent);
    }

    /** The cloud storage page of the window's channel. */
    @Override
    public void openCloudStorage(Activity activity, String url, int winIndex) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        // title_center carries a string resource ID, not the text itself.
        intent.putExtra("title_center", R.string.cloud_storage_order_details);
        activity.startActivity(intent);
    }

    /** The order page of the channel's cloud storage, where a package is bought. */
    @Override
    public void goBuyCloudService(Activity activity, String snCode, int channel) {
        // Same call as showErrorToast; openCloudOrderDetails takes the channel before the serial
        // number.
        WebviewHelper.openCloudOrderDetails(activity, channel, snCode);
    }
}
