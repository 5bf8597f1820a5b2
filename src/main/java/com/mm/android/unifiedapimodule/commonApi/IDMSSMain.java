/*
 * Declares the MainModule main-screen contract. ProviderManager returns it from
 * getDMSSMainProvider and fourteen aliases, from getBuildProvider through getRouteProvider, so
 * code calling getErrorProvider or getPlayProvider still lands on this interface. It combines
 * showing and hiding fragments, tab control, page navigation from an Activity, error-text lookups
 * and a run of environment flags.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;

import java.util.List;

public interface IDMSSMain extends IBaseProvider {
    void showChannelDialog(Fragment fragment, List<Integer> openChannels, String type, boolean isPlayBack);

    void restoreState(Bundle bundle);

    void showFragment(Fragment fragment);

    boolean isMainActive();

    void saveUrl(String url, String alias);

    void setEngineerRanks(List<ShowEngineerRankBean> engineerRanks);

    void openPageForResult(Activity activity, Bundle bundle, int pageType);

    /**
     * Takes the device id as an int, whereas other methods in these interfaces, such as
     * IApp.getChannelsByDevice and IDMSSLocalData.getDeviceName, take it as a String.
     */
    void addFragmentWithTag(Fragment fragment, int deviceId, String source);

    void setCurrentTab(String tab);

    void showUpdateDialog();

    void openWebPage(Activity activity, int entryNum, String from);

    void finishMain(Activity activity);

    void openHomePage(Bundle bundle);

    boolean isTabletMode();

    void openDetailPage(Activity activity, Bundle bundle);

    /**
     * Takes an array of byte arrays, so each inner array can differ in length or be null.
     */
    void saveBinaryState(Bundle saveInstanceState, byte[][] binaryData);

    /**
     * Eight positional parameters: two long, five String and one int. Any two String arguments
     * can be swapped without a compile error, and so can any two long arguments, so check the
     * order at each call.
     */
    boolean addRecordToPlaylist(long id, String title, String date, long imageId, int workMode, String userId, String deviceId, String channelId);

    void scrollToPosition(Activity activity, int pos, int deviceType);

    String getUserNick();

    String getCurrentTab();

    boolean isRecording();

    boolean isDialogShowing();

    boolean isInForeground();

    DialogFragment getProgressDialog();

    void hideFragment(Fragment fragment);

    void refreshMain();

    boolean isLoggedOut();

    void showTabFragment(FragmentActivity activity, String tabTitle, int tabIcon);

    void setSearchKeyword(String address);

    String getSearchKeyword();

    String[] getDeviceNames(String source, boolean p2p);

    void showErrorToast(Activity activity, String deviceSN, int channelNo);

    String getStringWithArgs(Context context, int errorCode, String type);

    boolean isNetworkConnected();

    String getAppTitle();

    List<ShowEngineerRankBean> getEngineerRanks();

    boolean isUpdateAvailable();

    String getDeviceTitle(String source);

    Class getWebActivityClass();

    Class getHomeActivityClass();

    void init();

    /**
     * Takes the code before the Context, while getErrorDescription, getErrorInfo and getErrorTip
     * take a Context, an int code and a String type; IApp declares a getErrorDescription with the
     * same signature.
     */
    String getErrorMessage(int errorCode, Context context);

    String getErrorDescription(Context context, int errorCode, String type);

    String getErrorInfo(Context context, int errorCode, String type);

    String getErrorTip(Context context, int errorCode, String type);

    String getDeviceAbilities();

    boolean isDebugMode();

    boolean isDebugLogEnabled();

    boolean isDeployed();

    boolean isLoggedIn();

    boolean isErrorToastStyle();

    boolean isCameraMessageHidden();

    /**
     * Each environment flag down to isDCloudE2E is a separate abstract method, so nothing in this
     * interface stops two of them from being true at once.
     */
    boolean isReleaseEnvironment();

    boolean isOnlineEnv();

    boolean isTestEnv();

    boolean isDevEnv();

    boolean isE2EEnv();

    boolean isP2POnline();

    boolean isDCloudEnv();

    boolean isDCloudTestEnv();

    boolean isDCloudDevEnv();

    boolean isDCloudOnline();

    boolean isDCloudTest();

    boolean isDCloudDev();

    boolean isDCloudE2E();

    void onModuleEnter();

    void prepareActivity();

    void onLandscape(Fragment fragment);

    void onScreenLandscape(Fragment fragment);

    void startDevicePage(Activity activity, int pageIndex, int type);

    void openSnapshot(Activity activity, String path);

    void openCloudStorage(Activity activity, String url, int winIndex);

    /**
     * The serial number is a String and the channel an int, so the two cannot be swapped without a
     * compile error.
     */
    void goBuyCloudService(Activity activity, String snCode, int channel);

    /**
     * Returns a String, while IApp.getAppType and IDMSSLocalData.getAppType return int, so values
     * from different providers cannot be compared directly.
     */
    String getAppType();

    boolean isFullEdition();
}
