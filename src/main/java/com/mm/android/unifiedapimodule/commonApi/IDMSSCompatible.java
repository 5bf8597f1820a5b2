/*
 * Declares the MainModule page contract returned by getDMSSCompatibleProvider and its aliases
 * getActivityProvider, getDMSSCompatible, getInstance and getPageProvider. Most methods are
 * factories returning a Fragment or DialogFragment, some built from a caller's Bundle. Alongside
 * them are raw Class getters for activities and void methods that act on a passed Activity.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IDMSSCompatible extends IBaseProvider {
    boolean isSupported();

    Fragment getDeviceListFragment(Bundle bundle);

    Fragment getSettingFragment(Bundle bundle);

    Fragment getProfileFragment();

    boolean checkPermissionGranted(Activity activity);

    Fragment getPlaybackFragment();

    Fragment getAccountFragment();

    Fragment getMessageFragment();

    DialogFragment getUpgradeDialog();

    void showTermsDialog(Activity activity, boolean isFromPlayPage);

    Fragment getLivePreviewFragment(Bundle bundle);

    Fragment getNotificationFragment();

    Fragment getPreviewFragment(Bundle bundle);

    Fragment getDiscoverFragment();

    Fragment getSearchFragment(Bundle bundle);

    boolean isFragmentVisible(Fragment fragment);

    Fragment getRecordFragment();

    void openAboutPage(Activity activity);

    void openLoginPage(Activity activity);

    void showGuide(Activity activity);

    void clearCache();

    void showSplash(Activity activity);

    Fragment getMineFragment();

    void openFeedback(Activity activity);

    void refreshTabs();

    void switchFragment(Activity activity, Fragment fragment);

    void openSettingsPage(Activity activity, Bundle bundle);

    boolean isNewUser();

    Fragment getVideoFragment(Bundle bundle);

    void reloadData();

    boolean isActivityForeground(Activity activity);

    Fragment getSettingsFragment();

    /**
     * The int selects the kind of fragment while the Bundle carries its arguments; the accepted
     * int values are not listed in this interface.
     */
    Fragment getFragmentForPage(Bundle bundle, int fragmentType);

    Fragment getFragmentByTag(String tag);

    Fragment getHomeFragment();

    int getTabIndex();

    Fragment getAlarmFragment();

    boolean hasNetworkPermission(Activity activity);

    /**
     * This method and the Class getters below return raw Class, so the compiler cannot check which
     * Activity subclass comes back.
     */
    Class getActivityClass(boolean isLive);

    Class getMainActivityClass();

    Class getSplashActivityClass();

    Class getWelcomeActivityClass();

    Class getLoginActivityClass();

    Class getDetailActivityClass();

    Class getDeviceActivityClass();

    Class getPlayActivityClass();

    Class getSettingsActivityClass();

    Fragment getFragmentForMode(boolean withDeviceList);

    Fragment getOnlineFragment();

    Fragment getChannelFragment(Bundle bundle);

    Fragment getDashboardFragment();

    Fragment getDefaultFragment();

    Fragment getNavFragment(Bundle bundle);

    Fragment getCloudPlaybackFragment(Bundle bundle);

    Fragment createPreviewFragment(Bundle bundle);

    /**
     * Built from a path String rather than a Bundle.
     */
    Fragment getFilePlayFragment(String filePath);

    Fragment getDeviceManagerFragment();

    Fragment getAlarmControlFragment();

    Fragment getAlarmBoxFragment();

    Class getCallActivityClass();

    Class getNotificationTargetClass();

    Class getShareLimitPage();

    int getItemListXmlResId();

    boolean isNewUiStyle();

    boolean isTabMode();

    /**
     * isPad, isLargeScreen and isLoggedIn repeat names found in IApp or IDMSSMain; those belong to
     * other providers, so nothing in this code makes their answers agree.
     */
    boolean isPad();

    boolean isLargeScreen();

    boolean isCompatibleMode();

    boolean isLoggedIn();

    boolean isDeviceCallSupported();

    boolean isGridBackgroundEnabled();

    boolean isSelectionDisabled();

    boolean supportsSelectedImage();

    boolean needShowLoading();

    boolean shouldEnterMainDirectly();

    void goToMainActivity(Activity activity, Bundle bundle);

    void backToPlayPage(Activity activity);

    void clearLoginInfo(Activity activity);

    void reloginAccount(Activity activity);

    /**
     * Takes a Context rather than an Activity, unlike the navigation methods above it.
     */
    void sendCallMessage(Context context, Bundle bundle);

}
