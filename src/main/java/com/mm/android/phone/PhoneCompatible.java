/*
 * Gives other modules the phone app's screens, fragments and navigation actions through the
 * IDMSSCompatible interface, registered with ARouter as a provider. Most methods return a fixed
 * activity class, a fixed flag or a new fragment. Others hand off to providers reached through
 * ProviderManager (device, fragment, local data, play, user). The profile and message fragments
 * are cached in static fields of MyApplication, so repeated calls return the same instance;
 * reloadData clears only the message one. Navigation methods start CCTVMainActivity or the welcome
 * class with extras, and some cast the given Activity to a concrete type, so they need the caller
 * to be that activity.
 */
package com.mm.android.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartEditFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredPreviewActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.base.personcenter.GeneralSettingFragment;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloudstorage.EncryptionForgetPwdActivity;
import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.android.phone.favorite.view.FavoriteListFragment;
import com.mm.android.phone.favorite.view.FavoriteNewNameActivity;
import com.mm.android.phone.kotlin.UniSettingFragment;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.phone.main.AccountUpgradeActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.storage.CloudRecordQueryFragment;
import com.mm.android.phone.storage.view.CloudStorageCreateListFragment;
import com.mm.android.phone.storage.view.CloudStorageFragment;
import com.mm.android.phone.storage.view.CloudStorageLoginFragment;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.access.AccessPreviewFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;
import com.mm.logic.R;

/**
 * Callers look this provider up by this path string, so renaming it breaks any lookup that uses
 * the old path.
 */
@Route(path = "/MainModule/provider/DMSSCompatibleProvider")
public class PhoneCompatible implements IDMSSCompatible {

    /**
     * Nothing to set up or tear down: the class has no instance fields, and its only shared state
     * is the static fragment cache in MyApplication.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public int getTabIndex() {
        // Returns a raw resource id, not a tab position; getItemListXmlResId returns this same
        // value.
        return com.mm.android.AMCREST2.R.raw.menu_listitems;
    }

    @Override
    public Class getMainActivityClass(){
        return DeviceListActivity.class;
    }

    @Override
    public Class getDetailActivityClass(){
        return DeviceListActivity.class;
    }

    @Override
    public Class getSplashActivityClass(){
        return AccountUpgradeActivity.class;
    }

    @Override
    public boolean isNewUser(){
        return false;
    }

    @Override
    public Class getLoginActivityClass(){
        return DialogActivity.class;
    }

    @Override
    public Class getSettingsActivityClass(){
        return EncryptionForgetPwdActivity.class;
    }

    @Override
    public Class getDeviceActivityClass(){
        return CCTVMainActivity.class;
    }

    @Override
    public Class getPlayActivityClass(){
        return FavoriteNewNameActivity.class;
    }

    @Override
    public Class getWelcomeActivityClass(){
        return ContainActivity.class;
    }

    @Override
    public Fragment getFragmentByTag(String tag){
        return null;
    }

    @Override
    public Fragment getFragmentForMode(boolean withDeviceList){
        // The device-compatible provider builds this fragment. clearCache, refreshTabs and the
        // default branch of getDefaultFragment all come through here with false.
        return ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceFragment(withDeviceList);
    }

    @Override
    public Fragment getFragmentForPage(Bundle bundle, int fragmentType) {
        return PlayParentFragment.newInstance(bundle,fragmentType);
    }

    @Override
    public Fragment getVideoFragment(Bundle bundle) {
        // The fragment provider receives null, not the given bundle.
        return ProviderManager.getFragmentProvider().getVideoFragment(null);
    }

    @Override
    public Fragment getOnlineFragment() {
        return new CloudRecordQueryFragment();
    }

    @Override
    public Fragment getAlarmFragment() {
        return new CloudPlaybackFragment<>();
    }

    @Override
    public Fragment getRecordFragment() {
        return ProviderManager.getFragmentProvider().getRecordFragment(null);
    }

    @Override
    public Fragment getPreviewFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public Fragment getChannelFragment(Bundle bundle) {
        return AccessPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getDeviceListFragment(Bundle bundle) {
        // createPreviewFragment, getNavFragment and getDefaultFragment (preview type 0) all return
        // this, so changing it changes all three.
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getSearchFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getLivePreviewFragment(Bundle bundle) {
        // Returns null, so callers must handle a missing fragment.
        return null;
    }

    @Override
    public Fragment getPlaybackFragment() {
        return new FavoriteListFragment<>();
    }

    @Override
    public Fragment getSettingFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment getAccountFragment() {
        return new CloudStorageLoginFragment<>();
    }

    @Override
    public Fragment getNotificationFragment() {
        return new CloudStorageCreateListFragment<>();
    }

    @Override
    public DialogFragment getUpgradeDialog() {
        return new AddGroupLandDialogFragment();
    }

    @Override
    public boolean isFragmentVisible(Fragment fragment) {
        // True for any instance or subclass of the two play fragment bases; every other fragment,
        // and null, gives false.
        return fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment;
    }

    @Override
    public void showTermsDialog(Activity context, boolean isFromPlayPage) {
        // Example: isFromPlayPage false puts snapshot_goto_local_file true; "is_from_play_page" is
        // set true in both the bundle and the intent whatever the argument.
        Bundle bundle = new Bundle();
        bundle.putBoolean("snapshot_goto_local_file", !isFromPlayPage);
        bundle.putBoolean("is_from_play_page", true);
        // The welcome class is resolved through the registered provider instead of calling
        // getWelcomeActivityClass on this instance. Index type 6 goes with the bundle as
        // index_params.
        Intent intent = new Intent(context, ProviderManager.getDMSSCompatible().getWelcomeActivityClass());
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        intent.putExtra("is_from_play_page", true);
        context.startActivity(intent);
    }

    @Override
    public void clearCache(){
        // Acts only when the device provider returns a HomeFragment; for any other result nothing
        // happens. refreshTabs follows the same check but shows the dialog.
        Fragment fragment = getFragmentForMode(false);
        if (fragment instanceof HomeFragment){
            ((HomeFragment)fragment).dismissReloginDialog();
        }
    }

    @Override
    public void refreshTabs(){
        Fragment fragment = getFragmentForMode(false);
        if (fragment instanceof HomeFragment){
            ((HomeFragment)fragment).showReloginDialog();
        }
    }

    @Override
    public void reloadData(){
        // Clearing the cache makes the next getMessageFragment build a new MessageCenterFragment.
        MyApplication.messageCenterFragment = null;
    }

    /**
     * The context must be a CCTVMainActivity; any other activity throws ClassCastException on the
     * cast.
     */
    @Override
    public void switchFragment(Activity context, Fragment fragment) {
        ((CCTVMainActivity)context).replaceFragment(fragment);
    }

    @Override
    public void openSettingsPage(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, CCTVMainActivity.class);
        intent.putExtra("Position", -1);
        // The caller's bundle travels under AppConstant.BUNDLE_KEY, alongside a Position of -1.
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        context.startActivity(intent);
        // Must follow startActivity, so the slide animations apply to this transition.
        context.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    public void openLoginPage(Activity context) {
        // The context must be a PartDetailActivity, or the cast throws. A new PartEditFragment is
        // shown each call.
        PartDetailActivity partDetailActivity = (PartDetailActivity) context;
        partDetailActivity.showFragment(new PartEditFragment(),-1);
    }

    @Override
    public void openAboutPage(Activity context){
        // Any other activity is ignored without error; reloginAccount depends on this method.
        if (context instanceof CCTVMainActivity) {
            ((CCTVMainActivity) context).initCloudAccount();
        }
    }

    @Override
    public void openFeedback(Activity context) {
        // Same guard as openAboutPage; clearLoginInfo routes through here.
        if (context instanceof CCTVMainActivity) {
            ((CCTVMainActivity) context).logoutAndRebind();
        }
    }

    @Override
    public Class getActivityClass(boolean is2K){
        return DeviceListActivity.class;
    }

    @Override
    public void showGuide(Activity context) {
        Intent intent = new Intent(context, CCTVMainActivity.class);
        // The main screen is opened with general_goto 1 and main_page_index 3.
        intent.putExtra("general_goto", 1);
        intent.putExtra("main_page_index", 3);
        context.startActivity(intent);
    }

    @Override
    public void showSplash(Activity context) {
        context.startActivity(new Intent(context, CCTVMainActivity.class));
    }

    @Override
    public boolean checkPermissionGranted(Activity context) {
        // This and the next two checks are plain type tests, so subclasses of the named activity
        // also return true.
        if (context instanceof CCTVMainActivity) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isActivityForeground(Activity context) {
        if (context instanceof PartDetailActivity) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasNetworkPermission(Activity context){
        if (context instanceof WiredPreviewActivity) {
            return true;
        }
        return false;
    }

    @Override
    public Fragment getHomeFragment() {
        return new CloudStorageFragment<>();
    }

    @Override
    public Fragment getDiscoverFragment() {
        return ProviderManager.getFragmentProvider().getDiscoverFragment(null);
    }

    @Override
    public Fragment getDashboardFragment() {
        return new SecurityFragment();
    }

    @Override
    public Fragment getProfileFragment() {
        // The first call creates one UniSettingFragment and stores it statically. Nothing in this
        // class clears it, so every later call returns that same instance.
        if(MyApplication.uniSettingFragment == null){
            MyApplication.uniSettingFragment = new UniSettingFragment();
        }
        return MyApplication.uniSettingFragment;
    }

    @Override
    public Fragment getMessageFragment(){
        // Cached like the profile fragment, but reloadData resets it so a new one is built.
        if(MyApplication.messageCenterFragment == null){
            MyApplication.messageCenterFragment = new MessageCenterFragment<>();
        }
        return MyApplication.messageCenterFragment;
    }

    @Override
    public Fragment getMineFragment() {
        return new LocalFileFragment();
    }

    /**
     * Opens the main screen with the splash's bundle (its "Position"). With a start page chosen
     * (general settings), the main screen, single in its task, then takes main_page_index 1 as a
     * new intent and opens that page.
     */
    @Override
    public void goToMainActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        // Reads the stored preview type after the first start; -1 skips the second intent.
        if (ProviderManager.getDMSSLocalDataProvider().getDefaultPreviewType() != -1) {
            activity.startActivity(new Intent(activity, CCTVMainActivity.class).putExtra("main_page_index", 1));
        }
    }

    /**
     * The country is chosen before the main screen opens.
     */
    @Override
    public boolean shouldEnterMainDirectly() {
        return false;
    }

    /**
     * Call and message notifications open the main screen, which routes them by their extras.
     */
    @Override
    public Class getCallActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public Class getNotificationTargetClass() {
        return CCTVMainActivity.class;
    }

    /**
     * Sharing beyond the base platform's limit needs the account upgrade.
     */
    @Override
    public Class getShareLimitPage() {
        return AccountUpgradeActivity.class;
    }

    /**
     * The page the user chose to start with (the default preview type).
     */
    @Override
    public Fragment getDefaultFragment() {
        // Example: type 3 gives DoorPreviewFragment through getSearchFragment(null), and type 0
        // gives PreviewFragment. Any value not listed, such as 1 or -1, falls to
        // getFragmentForMode(false).
        switch (ProviderManager.getDMSSLocalDataProvider().getDefaultPreviewType()) {
            case 0:
                return getDeviceListFragment(null);
            case 3:
                return getSearchFragment(null);
            case 4:
                return getAlarmBoxFragment();
            case 8:
                return getChannelFragment(null);
            default:
                return getFragmentForMode(false);
        }
    }

    @Override
    public Fragment getAlarmBoxFragment() {
        return ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceGroupFragment();
    }

    @Override
    public Fragment getDeviceManagerFragment() {
        return ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceStatusFragment();
    }

    /**
     * The live preview of the channels in the bundle.
     */
    @Override
    public Fragment createPreviewFragment(Bundle bundle) {
        return getDeviceListFragment(bundle);
    }

    /**
     * A local file page opened from a play page goes back to the live preview.
     */
    @Override
    public void backToPlayPage(Activity activity) {
        // Same welcome class as showTermsDialog, but with index type 0 and no bundle.
        Intent intent = new Intent(activity, getWelcomeActivityClass());
        intent.putExtra("index_type", 0);
        activity.startActivity(intent);
    }

    /**
     * The relogin dialog's "clear": signs out on the main screen.
     */
    @Override
    public void clearLoginInfo(Activity activity) {
        openFeedback(activity);
    }

    /**
     * The relogin dialog's "relogin": signs in to the cloud again from the main screen.
     */
    @Override
    public void reloginAccount(Activity activity) {
        openAboutPage(activity);
    }

    /**
     * Opens the call screen for a door station call that came while the app runs.
     */
    @Override
    public void sendCallMessage(Context context, Bundle bundle) {
        // The route string is passed exactly as written, and ARouter resolves it to an activity at
        // navigation time.
        Postcard postcard = ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity");
        // Starting an activity from a Context that is not an Activity, such as a service or the
        // application, requires FLAG_ACTIVITY_NEW_TASK.
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        postcard.with(bundle);
        // These three extras are put after the bundle is attached, so they replace any same-named
        // keys it carried.
        postcard.withInt("source", 8);
        postcard.withBoolean("type", true);
        postcard.withBoolean("NoAnswerCall", true);
        postcard.navigation(context);
    }

    @Override
    public boolean isDeviceCallSupported() {
        return true;
    }

    @Override
    public boolean isLoggedIn() {
        return ProviderManager.getUserProvider().isLogin();
    }

    @Override
    public int getItemListXmlResId() {
        return getTabIndex();
    }

    @Override
    public boolean supportsSelectedImage() {
        return true;
    }

    /**
     * isLargeScreen, isPad and isTabMode all return the same tablet flag from the local data
     * provider.
     */
    @Override
    public boolean isLargeScreen() {
        return ProviderManager.getDMSSLocalDataProvider().isTablet();
    }

    @Override
    public boolean isPad() {
        return ProviderManager.getDMSSLocalDataProvider().isTablet();
    }

    @Override
    public boolean isTabMode() {
        return ProviderManager.getDMSSLocalDataProvider().isTablet();
    }

    @Override
    public boolean isNewUiStyle() {
        return true;
    }

    @Override
    public boolean isGridBackgroundEnabled() {
        return false;
    }

    @Override
    public boolean isSelectionDisabled() {
        return false;
    }

    /**
     * The phone app does not run in the compatible mode of other apps.
     */
    @Override
    public boolean isCompatibleMode() {
        return false;
    }

    @Override
    public boolean needShowLoading() {
        return true;
    }

    /**
     * The general settings page of the menu screen.
     */
    @Override
    public Fragment getSettingsFragment() {
        return new GeneralSettingFragment();
    }

    @Override
    public Fragment getNavFragment(Bundle bundle) {
        return getDeviceListFragment(bundle);
    }

    @Override
    public Fragment getCloudPlaybackFragment(Bundle bundle) {
        // setArguments has to happen before the fragment is added to a manager; getAlarmFragment
        // returns a new instance each call, which meets that.
        Fragment fragment = getAlarmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Fragment getFilePlayFragment(String filePath) {
        // The file path is passed as the name argument to the play provider.
        return ProviderManager.getDMSSPlayCompatibleProvider().getFragmentByName(filePath);
    }

    /**
     * The control page of a wired alarm host.
     */
    @Override
    public Fragment getAlarmControlFragment() {
        // Reuses getDashboardFragment, which builds a new SecurityFragment each call.
        return getDashboardFragment();
    }

}
