package com.mm.android.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.base.devicemain.Easy4ipConfigServer;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.VKManager;
import com.mm.android.base.remoteconfig.MotionDetectManager;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.utils.WebviewHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceRuntime;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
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
     * Set by init and used for launching intents and reading preferences. Methods that touch it
     * need init to have run first.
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


    /**
     * Push registration uses the fixed type "phone" and empty token id, sound and package name.
     * Only the push id and initial state come from ProviderManager.
     */
    @Override
    public void refreshMain() {
        String pushID = ProviderManager.d().G5();
        String pushType = "phone";
        String pushTokenId ="";
        String sound = "";
        String appPkgName = "";
        String initialState = UIUtility.g(ProviderManager.d().x3());
        ProviderManager.w().r8(pushID, pushType, pushTokenId, sound, appPkgName, initialState, 1);
        // The quick-upgrade agreement key is passed first, then the plain upgrade agreement key.
        ProviderManager.d().B5(UserPrefsKey.INSTANCE.getIS_QUICK_UPGRADE_AGREEMENT_SHOWED(), UserPrefsKey.INSTANCE.getIS_UPGRADE_AGREEMENT_SHOWED());
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    /**
     * Returns a constant, not a stored value.
     */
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
        Class aClass = ProviderManager.g().aa();
        return aClass;
    }

    @Override
    public void finishMain(Activity activity) {
        WebviewHelper.a(activity);
    }

    @Override
    public void setCurrentTab(String num) {
        VKManager.f().e(num);
    }

    @Override
    public String getCurrentTab() {
        return UIUtility.i();
    }

    @Override
    public void setEngineerRanks(List<ShowEngineerRankBean> engineerRanks) {
        SharedPreferUtility.A(context, engineerRanks);
    }

    /**
     * The keyword is saved as the all-address field of a fresh ServiceAddressInfo, so its other
     * fields stay at their defaults. Easy4ipConfigServer runs only after the save.
     */
    @Override
    public void setSearchKeyword(String addr0) {
        ServiceAddressInfo info = new ServiceAddressInfo();
        info.setAll_Addr(addr0);
        SharedPreferAppUtility.f(info);
        Easy4ipConfigServer.a().b(context, false);
    }

    @Override
    public Class getWebActivityClass() {
        return UniUpgradePlatformActivity.class;
    }

    @Override
    public boolean isDialogShowing() {
        return MyApplication.n().u();
    }

    /**
     * workMode 1 takes a map keyed by channelId, 2 takes the map from PushHelper.f().a(), and 4
     * takes the map from ProviderManager with task type 2. Any other mode, 3 included, sends an
     * empty map with task type 1.
     */
    @Override
    public boolean addRecordToPlaylist(long id, String title, String date, long imageId, int workMode, String userId, String deviceId, String channelId) {
        HashMap<String, ArrayList<Integer>> playList;
        int taskType;
        if (workMode == 1) {
            playList = PushHelper.f().b(channelId);
            taskType = 1;

        } else if (workMode == 2) {
            playList = PushHelper.f().a();
            taskType = 1;
        } else if (workMode == 4) {
            playList = ProviderManager.i().n0();
            taskType = 2;
        } else {
            playList = new HashMap<>();
            taskType = 1;
        }
        return PushHelper.f().h(id, title, date, imageId, playList, userId, deviceId, taskType);
    }

    @Override
    public String getSearchKeyword() {
        return PushHelper.f().c(context);
    }

    @Override
    public void openHomePage(Bundle bundle) {
        MainNativationHelper.b(MainNativationHelper.FunctionMode.playback, bundle);
    }

    @Override
    public void restoreState(Bundle bundle) {
        MainNativationHelper.b(MainNativationHelper.FunctionMode.message_playback, bundle);
    }

    @Override
    public void showFragment(Fragment f) {
    }

    /**
     * deviceType 0 sends type 51 and any other value sends 52. channel_id carries pos only when
     * n7() is false. The caller's result handler must match request code 5.
     */
    @Override
    public void scrollToPosition(Activity activity, int pos, int deviceType) {
        Intent intent = new Intent();
        if (deviceType == 0) {
            intent.putExtra("type", 51);
        } else {
            intent.putExtra("type", 52);
        }
        intent.putExtra("deviceType", deviceType);
        if (!ProviderManager.g().n7()) {
            intent.putExtra("channel_id", pos);
        }
        intent.setClass(activity, ProviderManager.g().o2());
        activity.startActivityForResult(intent, 5);
    }

    @Override
    public void showErrorToast(Activity appContext, String name, int errCode) {
        WebviewHelper.b(appContext, errCode, name);
    }

    @Override
    public String getAppTitle() {
        return "2025.04.07";
    }

    @Override
    public void showUpdateDialog() {
        UIUtility.b(context);
    }

    /**
     * A source containing "access" anywhere (case sensitive) becomes "access", and anything else
     * becomes "alarm". A null source throws. Request code 120 is shared with showChannelDialog and
     * openWebPage, so results from all three arrive under the same code.
     */
    @Override
    public void addFragmentWithTag(Fragment currentFragment,int deviceId,String source){
        if (UIUtility.n()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("type","singleopen");
        if(source.contains("access")) {
            intent.putExtra("source", "access");
        }else {
            intent.putExtra("source","alarm");
        }
        intent.setClass(context, ProviderManager.g().w2(false));
        currentFragment.startActivityForResult(intent, 120);
    }

    /**
     * getActivity() must be non-null, so a detached fragment throws here. The transition-aware
     * finish is used only when the OSHelper check passes.
     */
    @Override
    public void hideFragment(Fragment mCurrentFragment) {
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            mCurrentFragment.getActivity().supportFinishAfterTransition();
        } else {
            mCurrentFragment.getActivity().finish();
        }
    }

    /**
     * The branching happens only when n7() is false, and only the last branch checks activity for
     * null. The alarmbox navigation always runs at the end, whichever branch was taken.
     */
    @Override
    public void openDetailPage(Activity activity, Bundle bundle) {
        if (!ProviderManager.g().n7()) {
            if (ProviderManager.g().P(activity)) {
                Fragment fragment = ProviderManager.g().I4();
                fragment.setArguments(bundle);
                ProviderManager.g().f5(activity, fragment);
            } else if (ProviderManager.g().o6(activity)) {
                ProviderManager.g().I0(activity);
            } else if(activity != null) {
                if(ProviderManager.g().va(activity)) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
                }
            }
        }
        MainNativationHelper.a(MainNativationHelper.FunctionMode.alarmbox);
    }

    /**
     * Returns [video, snapshot] under one shared timestamp, so the pair matches. For example, a
     * p2p call from "door" gives <sd>/snapshot/door/video/yyyyMMddHHmmss.dav and the same name
     * with .jpg. Because resolution is one second, two calls in the same second return identical
     * names. A null source falls to the default folder.
     */
    @Override
    public String[] getDeviceNames(String source, boolean p2p) {
        String path;
        if ("door".equalsIgnoreCase(source)) {
            path = SDCardUtil.getSDCardPath().getPath() + "/snapshot/door/video/";
        } else if ("alarmbox".equalsIgnoreCase(source)) {
            path = SDCardUtil.getSDCardPath().getPath() + "/snapshot/alarmbox/video/";
        } else {
            path = SDCardUtil.getSDCardPath().getPath() + "/snapshot/video/";
        }
        // Uses the default locale and time zone, so names follow device settings.
        SimpleDateFormat dforamt = new SimpleDateFormat("yyyyMMddHHmmss");//获取当前日期及时间
        String currentTime = dforamt.format(new Date());

        String[] filePath = new String[2];
        if (p2p) {
            filePath[0] = path + currentTime + ".dav";
        } else {
            filePath[0] = path + currentTime + ".mp4";
        }
        filePath[1] = path + currentTime + ".jpg";
        return filePath;
    }

    /**
     * "door" writes to /snapshot/door/door/, "alarmbox" to /snapshot/alarmbox/, and anything else,
     * null included, to /snapshot/. The File is concatenated through toString, which equals its
     * getPath.
     */
    @Override
    public String getDeviceTitle(String source) {

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String title;
        if ("door".equalsIgnoreCase(source)) {
            title = SDCardUtil.getSDCardPath() + "/snapshot/door/door/" + format.format(date) + ".jpg";
        } else if ("alarmbox".equalsIgnoreCase(source)) {
            title = SDCardUtil.getSDCardPath() + "/snapshot/alarmbox/" + format.format(date) + ".jpg";
        } else {
            title = SDCardUtil.getSDCardPath() + "/snapshot/" + format.format(date) + ".jpg";
        }
        return title;
    }

    /**
     * The bundle must hold a CFG_MOTION_INFO under "seria_param". Another type throws
     * ClassCastException, and a missing entry passes null on.
     */
    @Override
    public void saveBinaryState(Bundle outState, byte[][] params) {
        CFG_MOTION_INFO info  = (CFG_MOTION_INFO) outState.getSerializable("seria_param");
        MotionDetectManager.b().o(info,params);
    }

    @Override
    public List<ShowEngineerRankBean> getEngineerRanks() {
        List<ShowEngineerRankBean> beans  = SharedPreferUtility.j(context);
        return beans;
    }

    /**
     * openChannels must be an ArrayList, since any other List throws ClassCastException at the
     * cast.
     */
    @Override
    public void showChannelDialog(Fragment curFragment, List<Integer> openChannels, String type,boolean isPlayBack) {
        if (UIUtility.n()) {
            return;
        }
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("openChannels", (ArrayList<Integer>) openChannels);
        intent.putExtra("mDeviceListIsRequest",DeviceRuntime.a().b());
        if(type == "open_multi_only_camera"){
            intent.putExtra("type", "multiopen");
            intent.putExtra("source","playback_only_camera");
            intent.setClass(context, ProviderManager.g().w2(false));
        } else if(type == "open_one_only_camera"){
            intent.putExtra("type", "singleopen");
            intent.putExtra("source","playback_only_camera");
            intent.setClass(context, ProviderManager.g().w2(false));
        } else if (type == "singleopen_door") {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source","door");
            intent.setClass(context, ProviderManager.g().P7());
        }else if (type == "singleopen_access") {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source","access");
            intent.setClass(context, ProviderManager.g().n5());
        } else {
            // Unlisted types are forwarded unchanged, with the source picked from isPlayBack.
            intent.putExtra("type",type);
            intent.putExtra("source",isPlayBack?"playback":"live");
            intent.setClass(context, ProviderManager.g().w2(false));
        }
        curFragment.startActivityForResult(intent, 120);
        // The slide animation applies only while the fragment is attached to an activity.
        if (curFragment.getActivity() != null) {
            curFragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void openPageForResult(Activity activity, Bundle bundle, int pageType) {
        // Uses startActivity, so no result comes back to activity despite the method name.
        Intent intent = new Intent(activity, ProviderManager.g().c3());
        intent.putExtra("index_type", pageType);
        intent.putExtra("index_params", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void saveUrl(String url, String alias) {
        PushMsgManager.q().s(url, alias);
    }

    @Override
    public DialogFragment getProgressDialog() {
        return ProviderManager.g().S0();
    }

    /**
     * "talk", ignoring case, selects ErrorHelper.b and everything else selects ErrorHelper.a. A
     * null args throws.
     */
    @Override
    public String getStringWithArgs(Context context, int errCode, String args) {
        if (args.equalsIgnoreCase("talk")) {
            return ErrorHelper.b(errCode, context);
        } else {
            return ErrorHelper.a(errCode, context);
        }
    }

    /**
     * "access" is tested before "arc", so a value containing both yields "access". The class is
     * resolved with the stored context, but the launch goes through activity with request code
     * 120.
     */
    @Override
    public void openWebPage(Activity activity, int entryNum, String from) {
        if (UIUtility.n()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "singleopen");
        if(from.contains("access")) {
            intent.putExtra("source", "access");
        }else if (from.contains("arc")){
            intent.putExtra("source", "arc");
        }else {
            intent.putExtra("source","alarm");
        }
        intent.putExtra("deviceId",entryNum);
        intent.setClass(context, ProviderManager.g().w2(false));
        activity.startActivityForResult(intent, 120);
    }

}
